package com.prinevel;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/* RxAndroid results reach the main thread only while a test runs its looper. */
public class MainLooper {
    /** Runs the main looper until done holds or ms pass; answers done. */
    public static boolean runUntil(BooleanSupplier done, long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; !done.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(50))
            shadowOf(Looper.getMainLooper()).idle();
        return done.getAsBoolean();
    }
}

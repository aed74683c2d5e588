package com.prinevel;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/* RxAndroid results reach the main thread only while a test runs its looper. */
public class MainLooper {
    /** Runs the main looper until done holds or ms pass; answers done. */
    public static boolean runUntil(BooleanSupplier done, long ms) throws InterruptedException {
        return runUntil(done, ms, Duration.ZERO);
    }

    /** The same, with the looper's clock moving by step each turn (Duration.ZERO keeps it still). */
    public static boolean runUntil(BooleanSupplier done, long ms, Duration step) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; !done.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(50))
            shadowOf(Looper.getMainLooper()).idleFor(step);
        return done.getAsBoolean();
    }
}

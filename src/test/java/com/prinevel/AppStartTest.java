package com.prinevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.prinevel.activities.ActSplashScreen;
import com.prinevel.activities.PrivacyPolicyActivity;
import com.prinevel.fragments.MasterFragmentActivity;
import com.scottyab.rootbeer.RootBeer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppStartTest.UnrootedDevice.class, instrumentedPackages = "com.scottyab.rootbeer")
public class AppStartTest {
    /** The host has /usr/bin/su, which RootBeer reads: the test device is unrooted. */
    @Implements(RootBeer.class)
    public static class UnrootedDevice {
        @Implementation
        public boolean isRooted() {
            return false;
        }
    }

    @After
    public void removeCrashHandler() {
        Thread.setDefaultUncaughtExceptionHandler(null); // PrivacyPolicyActivity's handler ends the process
    }

    private static Activity launch(Intent intent) throws Exception {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    @Test
    public void appStartsOnPrivacyPolicyThenHome() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(ActSplashScreen.class.getName(), launcher.getComponent().getClassName());

        Activity splash = launch(launcher);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        Activity policy = launch(next);
        policy.findViewById(R.id.btnAgree).performClick();
        assertEquals(MasterFragmentActivity.class.getName(), shadowOf(policy).getNextStartedActivity().getComponent().getClassName());

        Activity again = launch(launcher);
        Intent home = shadowOf(again).getNextStartedActivity();
        assertEquals(MasterFragmentActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(1, home.getIntExtra("isFrom", 0));
        assertTrue(again.isFinishing());
        launch(home);
    }
}

/*
 * Keeps a crash handler installed for the process while this activity is alive, so an uncaught
 * exception restarts the app at MasterFragmentActivity instead of leaving it broken. onCreate
 * saves the current handler and installs this one. onDestroy puts the saved handler back. On a
 * crash, the handler tags the Crashlytics report with the logged-in user, records the exception,
 * sends an analytics event, resets the shared location globals, relaunches the main screen and
 * ends the process.
 */
package com.prinevel.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.prinevel.CommonFunctions;
import com.prinevel.PrineVelApplication;
import com.prinevel.fragments.MasterFragmentActivity;

public class ActCommon extends Activity {
    /** The handler this activity replaced, handed back when it is destroyed. */
    private Thread.UncaughtExceptionHandler previousHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The default handler is per process, so the most recently created activity that sets one
        // replaces any handler set before it, until it is destroyed.
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Restores the saved handler only while this one is still installed, so a handler set
        // later by another screen is not overwritten.
        if (Thread.getDefaultUncaughtExceptionHandler() == exceptionHandler)
            Thread.setDefaultUncaughtExceptionHandler(previousHandler);
    }

    private Thread.UncaughtExceptionHandler exceptionHandler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread t, Throwable e) {
            // Only the Crashlytics calls are guarded; if they fail, the trace is printed and the
            // analytics event and restart still happen.
            try {
                logUser();
                FirebaseCrashlytics.getInstance().recordException(e);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            PrineVelApplication.sendFBAnalytics("appCrash", "4.6", CommonFunctions.GetStackTraceOnly(e), null, true);
            CommonFunctions.restoreConstants(ActCommon.this);
            Intent intent = new Intent(ActCommon.this, MasterFragmentActivity.class);
            // Code 3 is the value the location screen assigns to US addresses; the coordinates are
            // zeroed until a new location is found.
            CommonFunctions.iCountryCode = 3;
            CommonFunctions.Lattitude = 0;
            CommonFunctions.Longtitude = 0;
            ActCommon.this.finish();
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            // Ends the process once the restart is requested; the previously installed handler is
            // never called.
            System.exit(0);
        }
    };

    private void logUser() {
        // The user is tagged only when a user with a positive id is logged in; otherwise the
        // report carries no user keys.
        if (CommonFunctions.objLoginUser != null && CommonFunctions.objLoginUser.UserID > 0) {
            FirebaseCrashlytics.getInstance().setUserId(String.valueOf(CommonFunctions.objLoginUser.UserID));
            FirebaseCrashlytics.getInstance().setCustomKey("UserEmail", CommonFunctions.objLoginUser.EmailId);
            FirebaseCrashlytics.getInstance().setCustomKey("UserName", CommonFunctions.objLoginUser.FullName);
            if (CommonFunctions.objUid != null)
                FirebaseCrashlytics.getInstance().setCustomKey("DeviceID", CommonFunctions.objUid.getDeviceUuid().toString());
        }
    }
}

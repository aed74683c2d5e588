// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics): logs each report under tag "FirebaseCrashlytics".
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    /**
     * Only logs; real Crashlytics uploads it as a non-fatal report.
     */
    public void recordException(Throwable throwable) {
        Log.e(TAG, "recordException", throwable);
    }

    public void setUserId(String id) {
        Log.i(TAG, "setUserId: " + id);
    }

    public void setCustomKey(String key, String value) {
        Log.i(TAG, "setCustomKey: " + key + " = " + value);
    }
}

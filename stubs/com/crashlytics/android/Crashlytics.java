// Stand-in for Fabric's Crashlytics crash reporter.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    private static final String TAG = "Crashlytics";

    public static void log(String message) {
        Log.d(TAG, "log " + message);
    }

    public static void setString(String key, String value) {
        Log.d(TAG, "setString " + key + "=" + value);
    }

    /**
     * This class only logs locally; real Crashlytics records a non-fatal report for upload.
     */
    public static void logException(Throwable throwable) {
        Log.e(TAG, "logException " + throwable);
    }
}

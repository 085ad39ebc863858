// Stand-in for the Crashlytics SDK: logException writes the caught exception and its stack trace to the device log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    private static final String TAG = "Crashlytics";

    public static void logException(Throwable throwable) {
        Log.e(TAG, "Non-fatal exception logged", throwable);
    }
}

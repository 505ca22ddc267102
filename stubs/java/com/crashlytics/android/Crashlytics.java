package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

/**
 * Stand-in for Crashlytics (the crash-reporting service can't be had here): messages and caught
 * exceptions go to Logcat.
 */
public class Crashlytics extends Kit {
    public static void log(String message) {
        Log.d("Crashlytics", message);
    }

    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "caught", throwable);
    }
}

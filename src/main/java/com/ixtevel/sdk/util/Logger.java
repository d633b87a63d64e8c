/*
 * Writes info and error messages to the Android log under one fixed tag, so they can be filtered
 * together.
 */
package com.ixtevel.sdk.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "IxtevelSdk";

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}

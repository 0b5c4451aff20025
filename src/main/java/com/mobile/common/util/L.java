package com.mobile.common.util;

import android.util.Log;

/**
 * Log helper: every message goes to logcat under one tag.
 */
public class L {
    private static final String TAG = "mobile";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}

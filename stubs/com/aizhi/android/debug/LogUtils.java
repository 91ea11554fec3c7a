/*
 * Replacement of the maker's library class com.aizhi.android.debug.LogUtils, which no registry
 * serves: written from its callers only.
 */
package com.aizhi.android.debug;

import android.util.Log;

/**
 * Logging shorthand.
 */
public final class LogUtils {

    private static final String TAG = "LogUtils";

    private LogUtils() {
    }

    /** Logs the message at error level. */
    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}

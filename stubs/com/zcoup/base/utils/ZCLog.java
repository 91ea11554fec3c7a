/*
 * Plain stand-in of the Zcoup ad SDK class com.zcoup.base.utils.ZCLog: writes to the Android log.
 */
package com.zcoup.base.utils;

import android.util.Log;

/**
 * The SDK's logger.
 */
public final class ZCLog {

    private static final String TAG = "ZCLog";

    private ZCLog() {
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }
}

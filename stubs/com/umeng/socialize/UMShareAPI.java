/*
 * Plain stand-in of the Umeng share SDK class com.umeng.socialize.UMShareAPI: no share target
 * app is reachable here, so it starts no platform screen and has no results to take.
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

/**
 * Share entry point, one per process.
 */
public class UMShareAPI {

    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    /**
     * Returns the one share API.
     */
    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            // This stub ignores the context, whereas the Umeng SDK sets up sharing with it.
            instance = new UMShareAPI();
        }
        return instance;
    }

    /**
     * Takes an activity result meant for a platform screen; none was started, so it is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Frees what a share held; nothing is held.
     */
    public void release() {
    }
}

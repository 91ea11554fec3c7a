/*
 * Plain stand-in of the AP ad SDK class com.ap.android.trunk.sdk.ad.splash.APAdSplash: a splash
 * ad that holds nothing and shows nothing.
 */
package com.ap.android.trunk.sdk.ad.splash;

/**
 * A splash ad.
 */
public class APAdSplash {

    /**
     * Frees the ad; nothing is held.
     */
    public void destroy() {
    }
}

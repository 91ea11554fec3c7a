/*
 * Plain stand-in of the Unity Ads SDK class com.unity3d.ads.UnityAds: there is never an ad to
 * show, so every show reports a failure.
 */
package com.unity3d.ads;

import android.app.Activity;

/**
 * Unity Ads entry point.
 */
public final class UnityAds {

    private UnityAds() {
    }

    /**
     * Why an ad could not be shown.
     */
    public enum UnityAdsShowError {
        /** No ad is loaded for the placement. */
        NOT_READY
    }

    /**
     * Tells the listener, at once, that no ad is ready for the placement.
     */
    public static void show(Activity activity, String placementId, IUnityAdsShowListener listener) {
        // Unlike Unity Ads, which plays a loaded ad, this stub never shows one and always reports
        // NOT_READY.
        if (listener != null) {
            listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY,
                    "No ad is loaded for placement " + placementId);
        }
    }
}

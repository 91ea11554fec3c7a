/*
 * Plain stand-in of the maker's ad SDK class com.tutu.app.ad.sdk.TutuAdSdk: there is never an ad,
 * so showAd reports the failure to its listener at once.
 */
package com.tutu.app.ad.sdk;

import android.app.Activity;

import com.unity3d.ads.UnityAds;

/**
 * The ad SDK manager, one per process.
 */
public final class TutuAdSdk {

    /** The placement the manager loads its ad for. */
    private static final String PLACEMENT_ID = "rewardedVideo";

    private static final TutuAdSdk MANAGER = new TutuAdSdk();

    private TutuAdSdk() {
    }

    public static TutuAdSdk getTutuSdkManager() {
        return MANAGER;
    }

    /**
     * Tells the listener that no ad is ready, so its fallback runs.
     */
    public void showAd(Activity activity, AdsListener listener) {
        listener.onUnityAdsShowFailure(PLACEMENT_ID, UnityAds.UnityAdsShowError.NOT_READY,
                "No ad is loaded for placement " + PLACEMENT_ID);
    }
}

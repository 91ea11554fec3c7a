/*
 * Plain stand-in of the maker's ad SDK class com.tutu.app.ad.sdk.AdsListener: the caller's side
 * of TutuAdSdk.showAd; when no ad can be shown it runs the caller's startDownload().
 */
package com.tutu.app.ad.sdk;

import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

/**
 * Listens to an ad shown before a download; also usable as the Unity show listener.
 */
public abstract class AdsListener implements IUnityAdsShowListener {

    /**
     * An ad was loaded for the placement; the caller shows it. Does nothing by default.
     */
    public void onUnityAdsAdLoaded(String placementId) {
    }

    /**
     * No ad could be shown; the download goes on without it.
     */
    @Override
    public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
        startDownload();
    }

    /**
     * Goes on with the download the ad was shown before.
     */
    public abstract void startDownload();
}

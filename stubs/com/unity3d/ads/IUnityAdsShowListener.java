/*
 * Plain stand-in of the Unity Ads SDK interface com.unity3d.ads.IUnityAdsShowListener: the
 * outcome of UnityAds.show.
 */
package com.unity3d.ads;

/**
 * Told how showing an ad went.
 */
public interface IUnityAdsShowListener {

    /**
     * Only the failure callback is declared here; the Unity Ads interface also has start, click
     * and complete callbacks.
     */
    void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message);
}

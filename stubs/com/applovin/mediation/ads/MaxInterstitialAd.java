/*
 * Plain stand-in of the AppLovin MAX SDK class com.applovin.mediation.ads.MaxInterstitialAd:
 * every load reports that there is no ad, and nothing is shown.
 */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

/**
 * A full-screen ad for one ad unit.
 */
public class MaxInterstitialAd {

    private static final MaxError NO_FILL = () -> "No fill: no ad network is available";

    private final String adUnitId;
    private MaxAdListener listener;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    /**
     * Tells the listener, at once, that no ad could be loaded.
     */
    public void loadAd() {
        if (listener != null) {
            // The failure comes at once, inside loadAd, with a fixed no-fill error, whereas
            // AppLovin MAX reports load results later, after asking the ad networks.
            listener.onAdLoadFailed(adUnitId, NO_FILL);
        }
    }

    /**
     * No ad is ever loaded, so never ready.
     */
    public boolean isReady() {
        return false;
    }

    /**
     * Shows nothing, since no ad is loaded.
     */
    public void showAd() {
    }
}

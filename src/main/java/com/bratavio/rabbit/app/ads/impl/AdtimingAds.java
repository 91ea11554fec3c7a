/*
 * Wraps one MaxInterstitialAd in a lazily made singleton and mirrors its state in adReady. Each
 * change is posted on the default EventBus. The calls go in this order: initAdtimingAds creates
 * the ad and loads it, isAdReady and showAd can then be called any number of times, and onDestroy
 * drops the ad. After onDestroy, the next initAdtimingAds builds a fresh ad. A hidden ad reloads
 * itself, so readiness comes back without another call.
 */
package com.bratavio.rabbit.app.ads.impl;

import android.app.Activity;
import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import org.greenrobot.eventbus.EventBus;

/**
 * The interstitial ("lucky draw") ad, one per process, over a MAX interstitial: it loads once
 * the server turns ads on, reports whether an ad is ready and shows it. Every change of readiness
 * is posted as an AdtimgAdEvent.
 */
public class AdtimingAds {

    private static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";

    private static AdtimingAds adtimingAds;

    private MaxInterstitialAd interstitialAd;
    /**
     * Written only through setAdReady, from the listener callbacks and onDestroy; isAdReady also
     * asks the SDK.
     */
    private boolean adReady;

    /** Ad readiness changed: showAd true when an ad can be shown. */
    public static class AdtimgAdEvent {
        private final boolean showAd;

        public AdtimgAdEvent(boolean showAd) {
            this.showAd = showAd;
        }

        public boolean isShowAd() {
            return showAd;
        }
    }

    /**
     * Synchronized, so two first callers cannot create two instances.
     */
    public static synchronized AdtimingAds getInstance() {
        if (adtimingAds == null) {
            adtimingAds = new AdtimingAds();
        }
        return adtimingAds;
    }

    private AdtimingAds() {
    }

    /**
     * Creates the interstitial and loads an ad; later calls keep the existing one. The ad is tied
     * to the context when it is a screen (the main screen passes the application context).
     */
    public void initAdtimingAds(Context context) {
        // A repeat call, for example from a recreated screen, keeps the current ad and its
        // listener.
        if (interstitialAd != null) {
            return;
        }
        interstitialAd = new MaxInterstitialAd(AD_UNIT_ID, context instanceof Activity ? (Activity) context : null);
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                setAdReady(true);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                setAdReady(false);
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                // The shown ad is used up: load the next one.
                if (interstitialAd != null) {
                    // The reload's onAdLoaded sets readiness back to true; onAdDisplayed already
                    // cleared it when the ad was shown.
                    interstitialAd.loadAd();
                }
            }

            @Override
            public void onAdClicked(MaxAd ad) {
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                setAdReady(false);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                setAdReady(false);
            }
        });
        interstitialAd.loadAd();
    }

    private void setAdReady(boolean ready) {
        adReady = ready;
        // Posted even when the value is unchanged, so every failed load sends false again.
        EventBus.getDefault().post(new AdtimgAdEvent(ready));
    }

    /** True when a loaded ad waits to be shown. */
    public boolean isAdReady() {
        // The cached flag and the SDK must both agree, so a flag left true is not enough when the
        // SDK reports no ad.
        return adReady && interstitialAd != null && interstitialAd.isReady();
    }

    /** Shows the loaded ad; without one nothing happens. */
    public void showAd() {
        if (isAdReady()) {
            interstitialAd.showAd();
        }
    }

    /** Drops the ad when the main screen closes; the next initAdtimingAds loads a new one. */
    public void onDestroy() {
        if (interstitialAd != null) {
            // Removing the listener first stops late callbacks of the dropped ad from changing
            // adReady.
            interstitialAd.setListener(null);
            interstitialAd = null;
        }
        // The false event goes out only when an ad had been ready, so listeners learn of the loss
        // once.
        if (adReady) {
            setAdReady(false);
        }
    }
}

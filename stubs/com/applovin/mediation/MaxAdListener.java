/*
 * Plain stand-in of the AppLovin MAX SDK interface com.applovin.mediation.MaxAdListener: the
 * events of one ad.
 */
package com.applovin.mediation;

/**
 * Told what happens to an ad.
 */
public interface MaxAdListener {

    void onAdLoaded(MaxAd ad);

    void onAdDisplayed(MaxAd ad);

    void onAdHidden(MaxAd ad);

    void onAdClicked(MaxAd ad);

    void onAdLoadFailed(String adUnitId, MaxError error);

    void onAdDisplayFailed(MaxAd ad, MaxError error);
}

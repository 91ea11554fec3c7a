/*
 * Plain stand-in of the RAD ad SDK class com.rad.out.RXSdkAd: every banner load reports that
 * there is no ad.
 */
package com.rad.out;

import android.content.Context;

import com.rad.RXError;
import com.rad.out.banner.RXBannerAd;

/**
 * Ad loader made by RXSDK.createRXSdkAd.
 */
public class RXSdkAd {

    /**
     * Told whether a banner load brought a banner.
     */
    public interface RXBannerAdListener {

        void success(RXAdInfo adInfo, RXBannerAd bannerAd);

        void failure(RXAdInfo adInfo, RXError error);
    }

    /**
     * Tells the listener, at once, that there is no banner for the unit.
     */
    public void loadBanner(Context context, String unitId, RXBannerAdListener listener) {
        if (listener != null) {
            listener.failure(new RXAdInfo(unitId), new RXError("No ad for unit " + unitId));
        }
    }
}

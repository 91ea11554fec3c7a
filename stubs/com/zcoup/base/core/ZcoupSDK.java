/*
 * Plain stand-in of the Zcoup ad SDK class com.zcoup.base.core.ZcoupSDK: no ad service is
 * reached, so consent is not sent and every native ad request reports that there is no ad.
 */
package com.zcoup.base.core;

import android.content.Context;

import com.zcoup.base.callback.AdEventListener;
import com.zcoup.base.utils.HttpRequester;

/**
 * Zcoup entry point.
 */
public final class ZcoupSDK {

    private ZcoupSDK() {
    }

    /**
     * Sets up the SDK for a slot; nothing to set up.
     */
    public static void initialize(Context context, String slotId) {
    }

    /**
     * Tells the listener, at once, that the consent could not be sent.
     */
    public static void uploadConsent(Context context, boolean consent, String consentType,
            HttpRequester.Listener listener) {
        if (listener != null) {
            listener.onGetDataFailed("No ad service is available");
        }
    }

    /**
     * Tells the listener, at once, that there is no ad for the slot.
     */
    public static void getNativeAd(String slotId, Context context, AdEventListener listener) {
        if (listener != null) {
            listener.onReceiveAdFailed("No ad for slot " + slotId);
        }
    }
}

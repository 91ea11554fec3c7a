/*
 * Plain stand-in of the Zcoup ad SDK's ad event listener, com.zcoup.base.callback.AdEventListener:
 * the outcome of ZcoupSDK.getNativeAd.
 */
package com.zcoup.base.callback;

import com.zcoup.base.core.ZCNative;

/**
 * Told whether a native ad request brought an ad.
 */
public interface AdEventListener {

    /** An ad arrived. */
    void onReceiveAdSucceed(ZCNative ad);

    /** No ad arrived, for the given reason. */
    void onReceiveAdFailed(String error);
}

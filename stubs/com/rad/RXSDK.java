/*
 * Plain stand-in of the RAD ad SDK entry com.rad.RXSDK: hands out ad loaders that never find an
 * ad.
 */
package com.rad;

import com.rad.out.RXSdkAd;

/**
 * RAD entry point, a single instance.
 */
public final class RXSDK {

    public static final RXSDK INSTANCE = new RXSDK();

    private RXSDK() {
    }

    public RXSdkAd createRXSdkAd() {
        return new RXSdkAd();
    }
}

/*
 * Plain stand-in of the Zcoup ad SDK class com.zcoup.base.utils.HttpRequester: holds the request
 * callback type.
 */
package com.zcoup.base.utils;

/**
 * The SDK's HTTP helper; only its callback type is used.
 */
public class HttpRequester {

    private HttpRequester() {
    }

    /**
     * Told how one request to the ad service went.
     */
    public interface Listener {

        void onGetDataSucceed(byte[] data);

        void onGetDataFailed(String error);
    }
}

/*
 * Plain stand-in of the Umeng push SDK class com.umeng.message.UTrack: holds the alias callback
 * type.
 */
package com.umeng.message;

/**
 * Alias tracking; only its callback type is used.
 */
public class UTrack {

    private UTrack() {
    }

    /**
     * Told whether an alias change succeeded.
     */
    public interface ICallBack {

        void onMessage(boolean isSuccess, String message);
    }
}

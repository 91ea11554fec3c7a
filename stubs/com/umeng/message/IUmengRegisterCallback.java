/*
 * Plain stand-in of the Umeng push SDK interface com.umeng.message.IUmengRegisterCallback: the
 * result of PushAgent.register.
 */
package com.umeng.message;

/**
 * Told the device token once registration ends, or why it failed.
 */
public interface IUmengRegisterCallback {

    /** Registration succeeded with this device token. */
    void onSuccess(String deviceToken);

    /** Registration failed with this code and description. */
    void onFailure(String code, String description);
}

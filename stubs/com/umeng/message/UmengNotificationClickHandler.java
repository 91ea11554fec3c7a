/*
 * Plain stand-in of the Umeng push SDK class com.umeng.message.UmengNotificationClickHandler:
 * kept by PushAgent; no notification is ever clicked here.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

/**
 * Handles a click on a push notification.
 */
public class UmengNotificationClickHandler {

    /**
     * Called for a notification whose action is custom; does nothing by default.
     */
    public void dealWithCustomAction(Context context, UMessage message) {
    }
}

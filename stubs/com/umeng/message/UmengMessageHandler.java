/*
 * Plain stand-in of the Umeng push SDK class com.umeng.message.UmengMessageHandler: builds no
 * notification, since no push message arrives here.
 */
package com.umeng.message;

import android.app.Notification;
import android.content.Context;

import com.umeng.message.entity.UMessage;

/**
 * Turns an arriving push message into a notification.
 */
public class UmengMessageHandler {

    /**
     * Returns the notification for a message; here none is built, so null (the system default).
     */
    public Notification getNotification(Context context, UMessage message) {
        return null;
    }
}

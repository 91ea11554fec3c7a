/*
 * Plain stand-in of the Umeng push SDK class com.umeng.message.PushAgent: registration hands out
 * a device token made once and kept in the app's preferences, alias changes succeed, handlers
 * are kept, and no push message ever arrives.
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Push entry point, one per process.
 */
public class PushAgent {

    private static final String PREFS_NAME = "push_agent";
    private static final String KEY_DEVICE_TOKEN = "device_token";

    private static PushAgent instance;

    private final Context context;
    private UmengMessageHandler messageHandler;
    private UmengNotificationClickHandler notificationClickHandler;

    private PushAgent(Context context) {
        this.context = context;
    }

    /**
     * Returns the one agent, bound to the application context.
     */
    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Marks an app start; nothing is reported.
     */
    public void onAppStart() {
    }

    /**
     * Hands the callback this device's token, made on first use and kept afterwards.
     */
    public void register(IUmengRegisterCallback callback) {
        // The callback runs at once, on the calling thread, with a token made on the device,
        // whereas the Umeng SDK registers with its servers and answers later.
        callback.onSuccess(deviceToken());
    }

    /**
     * Adds an alias of the given type; always succeeds.
     */
    public void addAlias(String alias, String aliasType, UTrack.ICallBack callback) {
        // This succeeds at once without reaching a server, whereas the Umeng SDK reports the
        // server's answer later.
        callback.onMessage(true, "");
    }

    /**
     * Removes an alias of the given type; always succeeds.
     */
    public void deleteAlias(String alias, String aliasType, UTrack.ICallBack callback) {
        callback.onMessage(true, "");
    }

    /**
     * Keeps the handler for arriving messages.
     */
    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    /**
     * Keeps the handler for notification clicks.
     */
    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    private synchronized String deviceToken() {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String token = preferences.getString(KEY_DEVICE_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString(KEY_DEVICE_TOKEN, token).apply();
        }
        return token;
    }
}

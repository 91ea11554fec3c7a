/*
 * Plain stand-in of the Umeng analytics SDK class com.umeng.analytics.MobclickAgent: events are
 * accepted and recorded nowhere.
 */
package com.umeng.analytics;

import android.content.Context;

/**
 * Analytics entry point; no analytics service is rebuilt here.
 */
public class MobclickAgent {

    private MobclickAgent() {
    }

    /**
     * Accepts a named event and records nothing.
     */
    public static void onEvent(Context context, String eventId) {
    }
}

/*
 * Replacement of the maker's library class com.aizhi.android.tool.db.SystemShared, which no
 * registry serves: a plain wrapper of SharedPreferences, written from its callers only.
 */
package com.aizhi.android.tool.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings, one preferences file for all keys.
 */
public class SystemShared {

    private static final String FILE_NAME = "system_shared";

    /**
     * The one preferences file. A context whose application is not set yet (a base context handed
     * to attachBaseContext) opens the file itself.
     */
    private static SharedPreferences preferences(Context context) {
        Context app = context.getApplicationContext();
        return (app != null ? app : context).getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void saveValue(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public static void saveValue(Context context, String key, int value) {
        preferences(context).edit().putInt(key, value).apply();
    }

    public static void saveValue(Context context, String key, long value) {
        preferences(context).edit().putLong(key, value).apply();
    }

    public static void saveValue(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    public static boolean getValue(Context context, String key, boolean defaultValue) {
        return preferences(context).getBoolean(key, defaultValue);
    }

    public static int getValue(Context context, String key, int defaultValue) {
        return preferences(context).getInt(key, defaultValue);
    }

    public static long getValue(Context context, String key, long defaultValue) {
        return preferences(context).getLong(key, defaultValue);
    }

    public static String getValue(Context context, String key, String defaultValue) {
        return preferences(context).getString(key, defaultValue);
    }
}

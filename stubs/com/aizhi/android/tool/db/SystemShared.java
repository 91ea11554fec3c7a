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

    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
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

/*
 * Replacement of the maker's library class com.aizhi.android.system.MobileInfo, which no
 * registry serves: written from its callers only.
 */
package com.aizhi.android.system;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.pm.PackageInfoCompat;

import com.aizhi.android.net.rx.RetrofitFactory;

/**
 * The device and this app's version. Members without a Context use the application's.
 */
public final class MobileInfo {

    private static final MobileInfo INSTANCE = new MobileInfo();

    private MobileInfo() {
    }

    public static MobileInfo getInstance() {
        return INSTANCE;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed.
            throw new IllegalStateException(e);
        }
    }

    /** This app's version name, e.g. "3.1.0". */
    public String getVersionName(Context context) {
        return packageInfo(context).versionName;
    }

    /** This app's version code. */
    public int getVersion(Context context) {
        return (int) PackageInfoCompat.getLongVersionCode(packageInfo(context));
    }

    /** This app's version code, from the application context. */
    public int getAppVersion() {
        return getVersion(RetrofitFactory.getRetrofitFactory().getContext());
    }

    /** The device id: Settings.Secure.ANDROID_ID. */
    public String getDeviceID() {
        return Settings.Secure.getString(RetrofitFactory.getRetrofitFactory().getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /** The device maker. */
    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /** The device model. */
    public String getPhoneModel() {
        return Build.MODEL;
    }

    /** The Android release, e.g. "14". */
    public String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}

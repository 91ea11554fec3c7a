/*
 * Maps a package name and the market's version code to one of four install states: not installed
 * (also for a blank name), installed and current, updatable with a matching signature, or signed
 * differently. The signature is checked only when an older version is installed.
 */
package com.bratavio.rabbit.app.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.core.content.pm.PackageInfoCompat;

import com.aizhi.android.utils.AppUtils;
import com.aizhi.android.utils.StringUtils;

/**
 * Tells how an app of the market stands on this device, from the PackageManager.
 */
public class TutuModel {

    /** The app is not installed. */
    public static final int STATUS_NOT_INSTALLED = 0;
    /** The app is installed in the market's version or newer: it can be opened. */
    public static final int STATUS_INSTALLED = 1;
    /** An older version is installed, signed so that the market's APK can replace it. */
    public static final int STATUS_UPDATE = 2;
    /** An older version is installed, signed differently: it must be uninstalled first. */
    public static final int STATUS_SIGN_NOT_MATCH = 3;

    private final Context context;

    public TutuModel(Context context) {
        // The application context is kept so the model can outlive the Activity that created it.
        this.context = context.getApplicationContext();
    }

    /**
     * The install status (STATUS_*) of the package against the market's version code. The
     * signature the installed copy must have to be updated is appSign, or officialSign when the
     * market gives no appSign (hex MD5 of the signing certificate, as AppUtils.isMatchSign
     * compares); with neither given any signature passes.
     */
    public int getAppInstallStatus(String packageName, String officialSign, String appSign, int versionCode) {
        if (StringUtils.isBlank(packageName)) {
            return STATUS_NOT_INSTALLED;
        }
        PackageInfo info;
        try {
            // Flags are 0 because only the version code is read from the result; the signature
            // check goes through AppUtils.
            info = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return STATUS_NOT_INSTALLED;
        }
        // getLongVersionCode includes the major version where the platform has one. Example: with
        // market code 10, installed 12 gives STATUS_INSTALLED, while installed 9 goes on to the
        // signature check.
        if (PackageInfoCompat.getLongVersionCode(info) >= versionCode) {
            return STATUS_INSTALLED;
        }
        String sign = StringUtils.isBlank(appSign) ? officialSign : appSign;
        return AppUtils.isMatchSign(context, packageName, sign) ? STATUS_UPDATE : STATUS_SIGN_NOT_MATCH;
    }
}

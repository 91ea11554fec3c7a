/*
 * Replacement of the maker's library class com.aizhi.android.utils.AppUtils, which no registry
 * serves: written from its callers only.
 */
package com.aizhi.android.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;
import androidx.core.os.ConfigurationCompat;

import com.aizhi.android.tool.db.SystemShared;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * App-level helpers: the chosen language, installed packages, and handing work to other apps.
 */
public final class AppUtils {

    /**
     * The language choices by position, in the order of the string-array tutu_language_list:
     * 0 follows the device, 1 English, 2 Chinese.
     */
    private static final String[] LANGUAGES = {null, "en", "zh"};

    private static final String KEY_LANGUAGE = "app_language_position";

    private AppUtils() {
    }

    /** Stores the chosen language position. */
    public static void saveLanguage(Context context, int position) {
        SystemShared.saveValue(context, KEY_LANGUAGE, position);
    }

    /** The chosen language position, 0 (follow the device) when none is stored. */
    public static int getLanguagePosition(Context context) {
        return SystemShared.getValue(context, KEY_LANGUAGE, 0);
    }

    /** A context whose resources use the chosen language; the base itself when it follows the device. */
    public static Context getLocaleContext(Context base) {
        String language = LANGUAGES[getLanguagePosition(base)];
        if (language == null) {
            return base;
        }
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(new Locale(language));
        return base.createConfigurationContext(configuration);
    }

    /** The language code in effect: "en", "zh", or the device's language. */
    public static String GetLanguageName(Context context) {
        String language = LANGUAGES[getLanguagePosition(context)];
        if (language == null) {
            language = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0).getLanguage();
        }
        return language;
    }

    /** The push alias of the language in effect: its code. */
    public static String GetPushLanguageAlias(Context context) {
        return GetLanguageName(context);
    }

    /** True when the package is installed. */
    public static boolean isInstallApp(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Starts the package's launcher activity, if it has one. */
    public static void openApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /** Opens the address in the app that views it (usually the browser). */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Puts the text on the clipboard under the label. */
    public static void CopyClip(Context context, String label, String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setPrimaryClip(ClipData.newPlainText(label, text));
    }

    /**
     * Disables this app's pinned shortcuts whose label is the name (Android 7.1 and later; the
     * launcher then removes or greys them). Earlier systems offer no way, and nothing is done.
     */
    public static void DelShortcut(Context context, String name) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return;
        }
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        if (manager == null) {
            return;
        }
        List<String> ids = new ArrayList<>();
        for (ShortcutInfo info : manager.getPinnedShortcuts()) {
            CharSequence label = info.getShortLabel();
            if (label != null && label.toString().equals(name)) {
                ids.add(info.getId());
            }
        }
        if (!ids.isEmpty()) {
            manager.disableShortcuts(ids);
        }
    }

    /**
     * Starts the system installer for the APK file, shared through the app's FileProvider
     * (authority: package name + ".fileprovider").
     */
    public static void installApk(Context context, String path) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /**
     * Whether an APK signed with {@code sign} (lowercase hex MD5 of the signing certificate) may
     * replace the installed package: true when the package is not installed or the sign is
     * blank, else whether the installed package's first certificate has that MD5, ignoring case.
     */
    public static boolean isMatchSign(Context context, String packageName, String sign) {
        if (StringUtils.isBlank(sign)) {
            return true;
        }
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
        if (info.signatures == null || info.signatures.length == 0) {
            return false;
        }
        return md5Hex(info.signatures[0].toByteArray()).equalsIgnoreCase(sign);
    }

    private static String md5Hex(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lays the screen out under a transparent status bar, with dark icons when {@code light}
     * (a light page top shows there) and light icons otherwise.
     */
    public static void setStatusBarColors(Activity activity, boolean light) {
        if (light) {
            StatusBarUtil.setLightMode(activity);
        } else {
            StatusBarUtil.setDarkMode(activity);
        }
    }
}

/*
 * Immutable value posted on EventBus, for example by ZipManager when the unpacked APK's signature
 * does not match the installed package.
 */
package com.bratavio.rabbit.market.event;

/**
 * The installed package is signed differently from the downloaded one, so the download cannot
 * replace it. The version code is that of the download, or -1 when the poster does not know it.
 */
public class SignNotMatchEvent {

    private final String packageName;
    private final int versionCode;

    public SignNotMatchEvent(String packageName, int versionCode) {
        this.packageName = packageName;
        this.versionCode = versionCode;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }
}

/*
 * Immutable value sent over EventBus from PackageChangeReceiver to subscribers such as
 * PackageUpdateManager; the package name is the scheme-specific part of the broadcast's package
 * URI.
 */
package com.bratavio.rabbit.market.event;

/**
 * A package was added, removed or replaced on the device. The action is the broadcast's
 * (Intent.ACTION_PACKAGE_ADDED, _REMOVED or _REPLACED), never null.
 */
public class PackageChangeEvent {

    private final String action;
    private final String packageName;

    public PackageChangeEvent(String action, String packageName) {
        this.action = action;
        this.packageName = packageName;
    }

    public String getAction() {
        return action;
    }

    public String getPackageName() {
        return packageName;
    }
}

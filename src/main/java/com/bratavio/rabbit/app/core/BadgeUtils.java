/*
 * Sends the launcher badge broadcast with the count and the component of the app's launch
 * activity. PackageManager resolves that component from the app's own package name.
 */
package com.bratavio.rabbit.app.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * The count on the app's launcher icon. Launchers that show counts listen for the badge broadcast
 * naming the package and its launcher activity; 0 clears the count.
 */
public class BadgeUtils {

    private static final String TAG = "BadgeUtils";

    private static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";

    /**
     * Shows the count on the launcher icon; counts below 0 count as 0. Nothing is sent when the
     * app has no launcher activity.
     */
    public static void showBadge(Context context, int count) {
        if (context == null) {
            return;
        }
        // Example: a count of -3 becomes 0, which clears the badge.
        int badgeCount = Math.max(0, count);
        // getLaunchIntentForPackage returns null when no activity of the package is a launcher
        // entry, and the next line turns that into a null component.
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName launcher = launchIntent != null ? launchIntent.getComponent() : null;
        if (launcher == null) {
            Log.w(TAG, "showBadge: no launcher activity, count " + badgeCount + " not shown");
            return;
        }
        Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
        intent.putExtra("badge_count", badgeCount);
        // The package and class names come from the resolved component, so the broadcast names the
        // exact activity the launcher shows.
        intent.putExtra("badge_count_package_name", launcher.getPackageName());
        intent.putExtra("badge_count_class_name", launcher.getClassName());
        context.sendBroadcast(intent);
    }
}

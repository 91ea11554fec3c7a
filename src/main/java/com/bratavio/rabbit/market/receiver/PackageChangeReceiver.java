/*
 * Turns package broadcasts into PackageChangeEvents on EventBus, through a single receiver
 * registered on the application context so it is not tied to any screen.
 */
package com.bratavio.rabbit.market.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.bratavio.rabbit.market.event.PackageChangeEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts a PackageChangeEvent for every package added, removed or replaced on the device.
 * Registered at run time by the application (the system no longer delivers these broadcasts to
 * receivers declared in the manifest). The removal that is part of an update (EXTRA_REPLACING)
 * is not posted: the REPLACED broadcast that follows it is.
 */
public class PackageChangeReceiver extends BroadcastReceiver {

    /**
     * A non-null value means register has already run.
     */
    private static PackageChangeReceiver registered;

    /**
     * Registers one receiver for the whole process; later calls do nothing.
     */
    public static synchronized void register(Context context) {
        if (registered != null) {
            return;
        }
        registered = new PackageChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry a package: URI, so without this scheme the filter would match
        // none of them.
        filter.addDataScheme("package");
        // Registering on the application context keeps the receiver from depending on an activity
        // that may be destroyed.
        context.getApplicationContext().registerReceiver(registered, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        String action = intent.getAction();
        // Broadcasts without a URI or action have no package to report.
        if (data == null || action == null) {
            return;
        }
        // During an update the system sends REMOVED and ADDED with EXTRA_REPLACING set and then
        // REPLACED; only REPLACED passes, so subscribers see one event per update.
        boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        if (replacing && !Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
            return;
        }
        // For package:NAME the scheme-specific part is the bare package name.
        EventBus.getDefault().post(new PackageChangeEvent(action, data.getSchemeSpecificPart()));
    }
}

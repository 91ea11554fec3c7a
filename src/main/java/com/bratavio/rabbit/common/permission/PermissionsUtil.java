/*
 * Each request that has to ask gets a new integer key. The listener is stored under that key in a
 * static map, and the key travels to PermissionActivity in the Intent and comes back through
 * reportResult. The map is guarded by its own lock, and reportResult removes the entry as it reads
 * it, so a second report for the same key finds nothing and is dropped. A null listener is allowed
 * at both points.
 */
package com.bratavio.rabbit.common.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.core.content.ContextCompat;

import java.io.Serializable;

/**
 * Runtime permissions for any Context. Permissions already held are reported granted at once;
 * otherwise {@link PermissionActivity} asks for them through the Activity permission request and
 * reports the outcome to the listener. With showTip, a refusal first shows the tip dialog, which
 * can lead to the app's settings page.
 */
public class PermissionsUtil {

    /**
     * Listeners waiting for a PermissionActivity result, by request key.
     */
    private static final SparseArray<PermissionListener> LISTENERS = new SparseArray<>();
    /**
     * Starts at 1 and only grows; it is read and incremented only while holding the LISTENERS
     * lock.
     */
    private static int nextKey = 1;

    /**
     * Texts of the dialog shown after a refusal: title, content, cancel button, settings button.
     */
    public static class TipInfo implements Serializable {

        /**
         * A fixed serial version for the object passed through an Intent extra as Serializable.
         */
        private static final long serialVersionUID = 1L;

        public String title;
        public String content;
        public String cancel;
        public String ensure;

        public TipInfo(String title, String content, String cancel, String ensure) {
            this.title = title;
            this.content = content;
            this.cancel = cancel;
            this.ensure = ensure;
        }
    }

    /**
     * Asks for the permissions and reports permissionGranted when all are held, else
     * permissionDenied, each with the asked array.
     */
    public static void requestPermission(Context context, PermissionListener listener, String[] permissions,
                                         boolean showTip, TipInfo tipInfo) {
        // Permissions that are already held are reported synchronously on the caller's thread, and
        // no screen is started.
        if (hasPermission(context, permissions)) {
            if (listener != null) {
                listener.permissionGranted(permissions);
            }
            return;
        }
        int key;
        synchronized (LISTENERS) {
            key = nextKey++;
            LISTENERS.put(key, listener);
        }
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(PermissionActivity.EXTRA_PERMISSIONS, permissions);
        intent.putExtra(PermissionActivity.EXTRA_SHOW_TIP, showTip);
        intent.putExtra(PermissionActivity.EXTRA_TIP_INFO, tipInfo);
        intent.putExtra(PermissionActivity.EXTRA_KEY, key);
        // Starting an Activity from a Context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * True when every permission is held (an empty array counts as held).
     */
    public static boolean hasPermission(Context context, String... permissions) {
        // Stops at the first permission that is not granted, checked through ContextCompat for the
        // given Context.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Hands the outcome of a request to its listener, once.
     */
    static void reportResult(int key, String[] permissions, boolean granted) {
        PermissionListener listener;
        synchronized (LISTENERS) {
            listener = LISTENERS.get(key);
            // Removed in the same locked step, so each key's listener is called at most once and
            // the map does not keep it afterwards.
            LISTENERS.remove(key);
        }
        if (listener == null) {
            return;
        }
        if (granted) {
            listener.permissionGranted(permissions);
        } else {
            listener.permissionDenied(permissions);
        }
    }
}

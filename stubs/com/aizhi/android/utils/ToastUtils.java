/*
 * Replacement of the maker's library class com.aizhi.android.utils.ToastUtils, which no registry
 * serves: written from its callers only.
 */
package com.aizhi.android.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows one toast at a time: a new one replaces the one still showing.
 */
public final class ToastUtils {

    private static final ToastUtils INSTANCE = new ToastUtils();

    private Toast toast;

    private ToastUtils() {
    }

    /** The shared toast holder. */
    public static ToastUtils createToast() {
        return INSTANCE;
    }

    /** Shows the string resource as a short toast. */
    public void show(Context context, int resId) {
        show(context, context.getString(resId));
    }

    /** Shows the text as a short toast. */
    public void show(Context context, String text) {
        cancelToast();
        toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.show();
    }

    /** Cancels the toast now showing, if any. */
    public void cancelToast() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}

/*
 * Returns at once for a null view; for any other view it only reads the view's context and changes
 * nothing.
 */
package com.bratavio.rabbit.app.ui.anim;

import android.view.View;

import java.util.WeakHashMap;

public class TutuViewCompat {
    private WeakHashMap<View, String> sTransitionNameMap;

    public static void startScaleViewTransitionName(View view, int[] location) {
        if (view == null) {
            return;
        }
        view.getContext();
    }
}

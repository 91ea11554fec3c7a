/*
 * Replacement of the maker's library class com.aizhi.pulllist.widget.PtrDefaultHandler, which no
 * registry serves: written from its callers only. Hands on to ultra-ptr.
 */
package com.aizhi.pulllist.widget;

import android.view.View;

/**
 * The usual pull check of ultra-ptr.
 */
public final class PtrDefaultHandler {

    private PtrDefaultHandler() {
    }

    /** True when the content is scrolled to its top, so a pull may refresh. */
    public static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content, View header) {
        return in.srain.cube.views.ptr.PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }
}

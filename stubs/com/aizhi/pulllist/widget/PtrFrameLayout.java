/*
 * Replacement of the maker's library class com.aizhi.pulllist.widget.PtrFrameLayout, which no
 * registry serves: written from its callers only. Hands on to ultra-ptr's PtrFrameLayout.
 */
package com.aizhi.pulllist.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * ultra-ptr's pull-to-refresh frame, taking this package's PtrHandler.
 */
public class PtrFrameLayout extends in.srain.cube.views.ptr.PtrFrameLayout {

    public PtrFrameLayout(Context context) {
        super(context);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Passes ultra-ptr's handler calls on to the given handler, with this frame. */
    public void setPtrHandler(final PtrHandler handler) {
        setPtrHandler(new in.srain.cube.views.ptr.PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(in.srain.cube.views.ptr.PtrFrameLayout frame, View content,
                    View header) {
                return handler.checkCanDoRefresh(PtrFrameLayout.this, content, header);
            }

            @Override
            public void onRefreshBegin(in.srain.cube.views.ptr.PtrFrameLayout frame) {
                handler.onRefreshBegin(PtrFrameLayout.this);
            }
        });
    }

    /** Refreshes at once, moving the header into place over the given time in ms. */
    public void autoRefresh(int duration) {
        autoRefresh(true, duration);
    }
}

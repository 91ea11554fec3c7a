/*
 * A pull-to-refresh frame that only adds a stored flag for whether loading more is wanted. The
 * flag is false by default, and nothing in this class reads it.
 */
package com.bratavio.rabbit.app.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import com.aizhi.pulllist.widget.PtrFrameLayout;

/**
 * The app's pull-to-refresh frame around a list. Loading more is the list adapter's footer, so
 * the frame only keeps whether it is wanted.
 */
public class PtrHTFrameLayout extends PtrFrameLayout {

    private boolean loadMoreEnable;

    public PtrHTFrameLayout(Context context) {
        super(context);
    }

    public PtrHTFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrHTFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * This only stores the value. It does not change any behaviour of the frame by itself.
     */
    public void setLoadMoreEnable(boolean loadMoreEnable) {
        this.loadMoreEnable = loadMoreEnable;
    }

    public boolean isLoadMoreEnable() {
        return loadMoreEnable;
    }
}

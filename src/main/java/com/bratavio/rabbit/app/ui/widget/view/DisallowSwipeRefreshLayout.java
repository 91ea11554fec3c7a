/*
 * Stops pull-to-refresh from intercepting a gesture once it becomes a sideways drag, so horizontal
 * children inside the page keep the touch. A down event records the start point and clears the
 * flag. A move past the touch slop that is more horizontal than vertical sets the flag. For the
 * rest of that gesture the layout declines to intercept.
 */
package com.bratavio.rabbit.app.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh that does not start a refresh on a sideways drag, so horizontal lists inside
 * the page (screenshots, related apps) can be swiped freely.
 */
public class DisallowSwipeRefreshLayout extends SwipeRefreshLayout {

    private final int touchSlop;
    private float downX;
    private float downY;
    /**
     * This is set once per gesture and cleared only on the next down event.
     */
    private boolean horizontalDrag;

    public DisallowSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public DisallowSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                horizontalDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (horizontalDrag) {
                    // Returning false without calling super stops the refresh logic from seeing
                    // any later move of this gesture.
                    return false;
                }
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                // A drag that is still inside the slop or mostly vertical falls through to the
                // normal refresh handling.
                if (dx > touchSlop && dx > dy) {
                    horizontalDrag = true;
                    return false;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}

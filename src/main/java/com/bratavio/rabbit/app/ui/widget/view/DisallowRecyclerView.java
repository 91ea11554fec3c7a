/*
 * Lets a horizontal list inside a vertical page keep sideways drags while handing vertical drags
 * to its parents. A down event stops every ancestor from intercepting. A move that is mostly
 * vertical and past the touch slop gives interception back for the rest of the gesture. Up or
 * cancel always gives it back.
 */
package com.bratavio.rabbit.app.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A horizontal list inside a vertically scrolling, pull-to-refresh page. While a drag is mostly
 * sideways the parents may not take the touch, so the list scrolls instead of the page; a drag
 * that is mostly up or down is left to the parents.
 */
public class DisallowRecyclerView extends RecyclerView {

    /**
     * This is the system's minimum movement in pixels before a touch counts as a drag, scaled for
     * the screen density.
     */
    private final int touchSlop;
    private float downX;
    private float downY;

    public DisallowRecyclerView(Context context) {
        this(context, null);
    }

    public DisallowRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // The request travels up the whole parent chain. Without it, a vertical ScrollView
                // or refresh layout could take the gesture before the list decides.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                // For example, with a slop of 24, dx 10 and dy 30 release the touch to the page,
                // while dx 40 and dy 30 keep it. Only a down event claims the touch again, so once
                // released the gesture stays with the parents.
                if (dy > touchSlop && dy > dx) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}

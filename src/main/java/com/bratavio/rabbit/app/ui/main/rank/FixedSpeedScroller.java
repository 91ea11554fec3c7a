/*
 * Scroller that ignores the requested duration, so every scroll lasts DURATION_MS with a
 * decelerating curve.
 */
package com.bratavio.rabbit.app.ui.main.rank;

import android.content.Context;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * A Scroller that runs every scroll for the same time, whatever the distance, so a ViewPager
 * that uses it turns its pages at one steady speed.
 */
public class FixedSpeedScroller extends Scroller {

    /** Duration of every page scroll, in ms. */
    private static final int DURATION_MS = 400;

    public FixedSpeedScroller(Context context) {
        super(context, new DecelerateInterpolator());
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        // The overload without a duration is forced to the same fixed time.
        super.startScroll(startX, startY, dx, dy, DURATION_MS);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The caller's duration is ignored.
        super.startScroll(startX, startY, dx, dy, DURATION_MS);
    }
}

/*
 * Replacement of the maker's library class com.tutu.banner.view.TutuBannerViewPager, which no
 * registry serves: written from its callers only.
 */
package com.tutu.banner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * A ViewPager that turns to the next page every play delay while it is attached to a window
 * and not being touched, with page turns that take the set animation duration.
 */
public class TutuBannerViewPager extends ViewPager {

    private int playDelay;
    private boolean touching;
    private final Runnable playNext = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1 && !touching) {
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
            }
            schedulePlay();
        }
    };

    public TutuBannerViewPager(Context context) {
        super(context);
    }

    public TutuBannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Time in ms between automatic page turns; 0 or less turns the play off. */
    public void setPlayDelay(int delay) {
        playDelay = delay;
        schedulePlay();
    }

    /** Time in ms an animated page turn takes. */
    public void setAnimationDuration(final int duration) {
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            Interpolator interpolator = (Interpolator) interpolatorField.get(null);
            scrollerField.set(this, new Scroller(getContext(), interpolator) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
                    super.startScroll(startX, startY, dx, dy, duration);
                }
            });
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new IllegalStateException("ViewPager has no scroller field to set", e);
        }
    }

    private void schedulePlay() {
        removeCallbacks(playNext);
        if (playDelay > 0 && isAttachedToWindow()) {
            postDelayed(playNext, playDelay);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touching = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
            schedulePlay();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedulePlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(playNext);
        super.onDetachedFromWindow();
    }
}

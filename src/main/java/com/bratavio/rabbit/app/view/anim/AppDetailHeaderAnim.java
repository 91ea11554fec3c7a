/*
 * Each public show or hide call comes down to fade(view, show) on one of the views handed in
 * through the setters, so the setters must run before any fade; a view that is still null is
 * skipped. For each view, two maps hold the last requested state and the animator still running.
 * This lets repeated calls during scrolling be dropped, and lets a reversed request continue from
 * the current alpha. onDestroyHeaderAnim empties both maps, so later fades start fresh from
 * whatever alpha the views hold.
 */
package com.bratavio.rabbit.app.view.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.TextView;

import com.aizhi.android.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Fades the parts of the detail page's top bar as the page scrolls: the dark bar (light icons
 * over a picture or video header) against the light bar (dark icons on a plain background), the
 * bar's background and bottom shape, and the title. With the plain header ("0") only the light
 * bar exists, so it stays shown and only the dark bar, background, shape and title change. Each
 * fade runs once per change of state; asking again for the state it is in or heading to does
 * nothing.
 */
public class AppDetailHeaderAnim {

    private static final int DURATION = 250;

    private final String headerType;
    private View darkView;
    private View lightView;
    private View shapeView;
    private TextView titleView;
    private View backgroundView;

    /**
     * One running fade per view; the entry is removed when that fade ends.
     */
    private final Map<View, ObjectAnimator> runningAnimators = new HashMap<>();
    /**
     * The last requested state for each view, true meaning shown.
     */
    private final Map<View, Boolean> targetShown = new HashMap<>();

    /**
     * @param headerType "0" plain header, "1" picture header, "2" video header
     */
    public AppDetailHeaderAnim(String headerType) {
        this.headerType = headerType;
    }

    public void setAnimatorView(View darkView, View lightView, View shapeView) {
        this.darkView = darkView;
        this.lightView = lightView;
        this.shapeView = shapeView;
    }

    public void setTitleView(TextView titleView) {
        this.titleView = titleView;
    }

    public void setBackgroundView(View backgroundView) {
        this.backgroundView = backgroundView;
    }

    public void showShapeAnimator() {
        fade(shapeView, true);
    }

    public void hideShapeOutAnimator() {
        fade(shapeView, false);
    }

    /**
     * Back to the dark bar; over a picture or video the light bar fades out at the same time.
     */
    public void showDarkAnimator() {
        if (isPlainHeader()) {
            return;
        }
        fade(darkView, true);
        fade(lightView, false);
    }

    /**
     * The dark bar fades out; over a picture or video the light bar fades in instead.
     */
    public void hideDarkAnimator() {
        if (isPlainHeader()) {
            return;
        }
        fade(darkView, false);
        fade(lightView, true);
    }

    public void showBackgroundViewAnimator() {
        fade(backgroundView, true);
    }

    public void hideBackgroundViewAnimator() {
        fade(backgroundView, false);
    }

    public void showTitleAnimator() {
        fade(titleView, true);
    }

    public void hideTitleAnimator() {
        fade(titleView, false);
    }

    /**
     * Stops every running fade; the views keep the state they reached.
     */
    public void onDestroyHeaderAnim() {
        for (ObjectAnimator animator : runningAnimators.values()) {
            animator.cancel();
        }
        runningAnimators.clear();
        targetShown.clear();
    }

    private boolean isPlainHeader() {
        return StringUtils.isEquals(headerType, "0");
    }

    /**
     * Fades the view to fully shown or out of sight. A view faded out is also set GONE, so that
     * an invisible bar does not take the taps meant for the one below it.
     */
    private void fade(final View view, final boolean show) {
        if (view == null) {
            return;
        }
        Boolean target = targetShown.get(view);
        // An INVISIBLE or GONE view already counts as out of sight, whatever its alpha.
        boolean alreadyThere = show
                ? view.getVisibility() == View.VISIBLE && view.getAlpha() >= 1f
                : view.getVisibility() != View.VISIBLE || view.getAlpha() <= 0f;
        // Skips when a fade toward this state is already running, or when the view already sits at
        // this state with nothing running; a view at alpha 1 that is still fading out is not
        // counted as there, so a show request reverses that fade.
        if ((target != null && target == show && runningAnimators.containsKey(view))
                || (alreadyThere && !runningAnimators.containsKey(view))) {
            targetShown.put(view, show);
            return;
        }
        // A fade running the other way is cancelled; its listener sees the cancel and keeps the
        // view visible.
        ObjectAnimator running = runningAnimators.remove(view);
        if (running != null) {
            running.cancel();
        }
        targetShown.put(view, show);
        if (show) {
            if (view.getVisibility() != View.VISIBLE) {
                // A view coming back from GONE starts fully transparent, so it does not flash at
                // its old alpha.
                view.setAlpha(0f);
                view.setVisibility(View.VISIBLE);
            }
        }
        // The fade starts from the current alpha, so a reversal carries on smoothly: a fade-out
        // stopped at 0.4 fades back in from 0.4 to 1, still over the full 250 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", view.getAlpha(), show ? 1f : 0f);
        animator.setDuration(DURATION);
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only the view's own current animator is removed from the map, so a stale
                // callback never drops the entry of a newer fade.
                if (runningAnimators.get(view) == animation) {
                    runningAnimators.remove(view);
                }
                // Android calls onAnimationEnd after onAnimationCancel as well; the flag keeps an
                // interrupted fade-out from setting the view GONE.
                if (!cancelled && !show) {
                    view.setVisibility(View.GONE);
                }
            }
        });
        runningAnimators.put(view, animator);
        animator.start();
    }
}

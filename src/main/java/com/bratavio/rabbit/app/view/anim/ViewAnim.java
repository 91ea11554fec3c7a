/*
 * Stateless static helpers that each start one ObjectAnimator on a single property of one view,
 * either alpha or translation, and return at once. The bottom pair works together:
 * translationOutBottom leaves the bar offset by its own height, which is the starting state that
 * translationInBottom expects.
 */
package com.bratavio.rabbit.app.view.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * Short animations shared by the screens: fade in, slide in from the side, and slide a bar in
 * from or out to the bottom edge.
 */
public final class ViewAnim {

    private static final int DEFAULT_DURATION = 300;

    private ViewAnim() {
    }

    /**
     * Shows the view and fades it in from transparent over 300 ms.
     */
    public static void alphaIn(View view) {
        alphaIn(view, DEFAULT_DURATION);
    }

    /**
     * Shows the view and fades it in from transparent over the given milliseconds.
     */
    public static void alphaIn(View view, int duration) {
        if (view == null) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        // Alpha is reset to 0 on every call, so a view that is already shown fades in again from
        // transparent.
        view.setAlpha(0f);
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        animator.setDuration(duration);
        animator.start();
    }

    /**
     * Shows the view and slides it from the given horizontal offset back to its place. A
     * negative distance starts it that far to the right: -screenWidth comes in from the right
     * edge.
     */
    public static void translationFromRight(View view, float distance) {
        if (view == null) {
            return;
        }
        // The offset is set before the view is made visible, so its first frame is already away
        // from its place. For example, distance -1080 gives translationX 1080, animated to 0 over
        // 300 ms.
        view.setTranslationX(-distance);
        view.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", -distance, 0f);
        animator.setDuration(DEFAULT_DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    /**
     * Shows a bar parked below its place (translation = its height) and slides it up into
     * place. The started animator is returned so that it can be checked or cancelled.
     */
    public static ObjectAnimator translationInBottom(View view) {
        view.setVisibility(View.VISIBLE);
        // The slide starts from whatever translationY the view has; if that is already 0, the bar
        // simply appears. The view must not be null.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", view.getTranslationY(), 0f);
        animator.setDuration(DEFAULT_DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
        return animator;
    }

    /**
     * Slides a bar down by its own height, out of sight, and hides it when the slide completes.
     * The started animator is returned so that it can be checked or cancelled.
     */
    public static ObjectAnimator translationOutBottom(final View view) {
        // The end value is the height at call time; a bar not yet laid out has height 0, so it
        // does not move and is only hidden after 300 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", view.getTranslationY(), view.getHeight());
        animator.setDuration(DEFAULT_DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // onAnimationEnd also runs after a cancel, so a bar whose slide-out is cancelled
                // stays visible.
                if (!cancelled) {
                    view.setVisibility(View.GONE);
                }
            }
        });
        animator.start();
        return animator;
    }
}

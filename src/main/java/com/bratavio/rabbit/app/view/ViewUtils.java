/*
 * Two static checks tell whether a view is wholly off screen or only partly visible, and both use
 * the view's visible rectangle within its own bounds.
 */
package com.bratavio.rabbit.app.view;

import android.graphics.Rect;
import android.view.View;

/**
 * Whether a view inside a scrolling page can be seen.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * True when no part of the view is on screen: it is not shown, or it is scrolled or clipped
     * out of its parents entirely.
     */
    public static boolean isViewHidden(View view) {
        if (view == null || !view.isShown()) {
            return true;
        }
        Rect rect = new Rect();
        // getLocalVisibleRect returns false when the view is clipped out of every parent, so no
        // pixel of it shows.
        return !view.getLocalVisibleRect(rect);
    }

    /**
     * True when the view cannot be seen whole: it is hidden, or part of it is scrolled or
     * clipped away. A view 100 px high of which 60 px show is covered.
     */
    public static boolean isViewCovered(View view) {
        if (isViewHidden(view)) {
            return true;
        }
        Rect rect = new Rect();
        view.getLocalVisibleRect(rect);
        // A rectangle cut short on either axis counts as covered.
        return rect.height() < view.getHeight() || rect.width() < view.getWidth();
    }
}

/*
 * Adds a view supplied by a subclass to the activity's content frame and moves it with touch. show
 * creates the view once, attaches the drag listener and places it at the bottom end corner.
 * dismiss removes it but keeps the instance, so a later show re-adds the same view with the
 * translation it had. DragListener tracks one gesture at a time in its fields: a down resets them,
 * a move past the touch slop turns the gesture into a drag, and the up event either snaps the view
 * to an edge or reports a tap.
 */
package com.bratavio.rabbit.app.ui.widget.floatball;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A floating ball over an activity's content: shown at the right edge, dragged with a finger and
 * snapped back to the nearer side when let go; a tap reports to the click listener.
 */
public abstract class BaseFloatToolBar {

    /** Told when the ball is tapped. */
    public interface OnFloatToolBarClickListener {
        void onFloatToolBarClick(View floatToolbar);
    }

    private final Activity activity;
    /**
     * Null until the first show, then kept across dismiss and show.
     */
    private View floatView;
    private OnFloatToolBarClickListener onFloatToolBarClickListener;

    protected BaseFloatToolBar(Activity activity) {
        this.activity = activity;
    }

    /** The ball's view, created once. */
    protected abstract View createView(Activity activity);

    /** The ball's size in pixels. */
    protected abstract int getSize(Activity activity);

    public void setOnFloatToolBarClickListener(OnFloatToolBarClickListener listener) {
        this.onFloatToolBarClickListener = listener;
    }

    /** Puts the ball over the content, near the bottom of the right edge; nothing if it is shown. */
    public void show() {
        // Having a parent means the view is already shown, so a second call does not add it twice.
        if (floatView != null && floatView.getParent() != null) {
            return;
        }
        if (floatView == null) {
            floatView = createView(activity);
            floatView.setOnTouchListener(new DragListener());
        }
        // android.R.id.content is the frame that holds the activity's layout, so the ball is drawn
        // over it.
        ViewGroup content = activity.findViewById(android.R.id.content);
        int size = getSize(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.END | Gravity.BOTTOM);
        // Example: a size of 168 px gives a bottom margin of 336 px and a right margin of 42 px.
        params.bottomMargin = size * 2;
        params.rightMargin = size / 4;
        content.addView(floatView, params);
    }

    /** Takes the ball away. */
    public void dismiss() {
        if (floatView != null && floatView.getParent() instanceof ViewGroup) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
    }

    /** Moves the ball with the finger; a touch that did not move is a tap. */
    private class DragListener implements View.OnTouchListener {
        /**
         * Raw screen coordinates are used because they stay fixed while the view moves under the
         * finger, which view-relative coordinates do not.
         */
        private float downX;
        private float downY;
        private float startTranslationX;
        private float startTranslationY;
        /**
         * Set once a move passes the slop and kept for the rest of the gesture, so small motion
         * after that still drags.
         */
        private boolean dragging;

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    startTranslationX = view.getTranslationX();
                    startTranslationY = view.getTranslationY();
                    dragging = false;
                    // Returning true on down is what delivers the move and up events that follow.
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - downX;
                    float dy = event.getRawY() - downY;
                    // Example: with a slop of 8 px, a finger 5 px right and 3 px down is still a
                    // tap. At 9 px right, dragging starts and translationX becomes the start value
                    // plus 9.
                    if (dragging || Math.abs(dx) > slop || Math.abs(dy) > slop) {
                        dragging = true;
                        view.setTranslationX(startTranslationX + dx);
                        view.setTranslationY(startTranslationY + dy);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    if (dragging) {
                        snapToSide(view);
                    } else if (onFloatToolBarClickListener != null) {
                        onFloatToolBarClickListener.onFloatToolBarClick(view);
                    }
                    return true;
                // A cancelled tap is dropped; only a drag is snapped.
                case MotionEvent.ACTION_CANCEL:
                    if (dragging) {
                        snapToSide(view);
                    }
                    return true;
                default:
                    return false;
            }
        }

        /** Slides the ball to the left or right edge, whichever is nearer. */
        private void snapToSide(View view) {
            View parent = (View) view.getParent();
            if (parent == null) {
                return;
            }
            // The centre in parent coordinates: layout left plus current translation plus half the
            // width.
            float centre = view.getLeft() + view.getTranslationX() + view.getWidth() / 2f;
            // Layout puts the view at the right edge, so translationX 0 is the right side and
            // -getLeft() brings its left edge to the parent's left. Example: parent 1080 wide,
            // view left 960, width 120, translated by -700: the centre is 320, below 540, so the
            // target is -960. translationY stays where the drag ended.
            float target = centre < parent.getWidth() / 2f ? -view.getLeft() : 0;
            view.animate().translationX(target).setDuration(200).start();
        }
    }
}

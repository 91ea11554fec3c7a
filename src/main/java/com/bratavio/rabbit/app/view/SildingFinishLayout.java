/*
 * Watches touches in onInterceptTouchEvent until a mostly horizontal rightward move passes the
 * touch slop, then takes the gesture and moves its content with a negative scrollX in
 * onTouchEvent. On release, a Scroller animates scrollX either to the full width or back to zero.
 * computeScroll, driven by redraws, applies each step and calls the listener once a slide-out
 * ends.
 */
package com.bratavio.rabbit.app.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * A page container that is swiped away to the right: a rightward drag that starts over the touch
 * view moves the whole page with the finger; let go past a third of the width and the page slides
 * out and the listener is told to finish, otherwise it slides back.
 */
public class SildingFinishLayout extends FrameLayout {

    /** Slide-out or slide-back time, in ms. */
    private static final int SCROLL_DURATION_MS = 250;

    /**
     * The smallest move, in pixels, that counts as a drag on this device.
     */
    private final int touchSlop;
    private final Scroller scroller;
    private View touchView;
    private OnSildingFinishListener onSildingFinishListener;

    private int downX;
    private int downY;
    private int lastX;
    /**
     * True from the intercepted move until release; only then does onTouchEvent scroll.
     */
    private boolean dragging;
    /**
     * Set when a slide-out starts; while it is true, no new drag is intercepted.
     */
    private boolean finishing;

    public SildingFinishLayout(Context context) {
        this(context, null);
    }

    public SildingFinishLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
    }

    /**
     * The view a swipe must start on; without one a swipe may start anywhere on the page.
     */
    public void setTouchView(View touchView) {
        this.touchView = touchView;
    }

    public void setOnSildingFinishListener(OnSildingFinishListener onSildingFinishListener) {
        this.onSildingFinishListener = onSildingFinishListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are kept so the start point can be compared with the
                // touch view's global rectangle.
                downX = lastX = (int) ev.getRawX();
                downY = (int) ev.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) ev.getRawX() - downX;
                int dy = (int) ev.getRawY() - downY;
                // Example with a slop of 16: dx 30 and dy 10 passes (30 > 20), but dy 20 does not
                // (30 < 40), which leaves the move to children such as vertical lists.
                if (!finishing && dx > touchSlop && dx > Math.abs(dy) * 2 && startsOnTouchView()) {
                    dragging = true;
                    lastX = (int) ev.getRawX();
                    // Returning true takes the rest of the gesture from the children and sends
                    // later events to onTouchEvent.
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean startsOnTouchView() {
        if (touchView == null) {
            return true;
        }
        Rect rect = new Rect();
        touchView.getGlobalVisibleRect(rect);
        return rect.contains(downX, downY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Taking DOWN keeps later events of the gesture coming to this layout when no
                // child wants it.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    int x = (int) event.getRawX();
                    // The page follows the finger, never further left than its place.
                    int newScroll = Math.min(0, getScrollX() - (x - lastX));
                    scrollTo(newScroll, 0);
                    lastX = x;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Example on a 900 px page: scrollX -400 is past 300, so the scroll runs by
                    // -500 to -900, with the page fully off to the right; at -200 it runs by 200
                    // back to 0.
                    if (-getScrollX() > getWidth() / 3) {
                        finishing = true;
                        scroller.startScroll(getScrollX(), 0, -getWidth() - getScrollX(), 0, SCROLL_DURATION_MS);
                    } else {
                        scroller.startScroll(getScrollX(), 0, -getScrollX(), 0, SCROLL_DURATION_MS);
                    }
                    // Requests a frame so that computeScroll starts stepping the Scroller.
                    postInvalidateOnAnimation();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidateOnAnimation();
            // The Scroller reports its last step with computeScrollOffset true and isFinished
            // true, so the listener is called once, on the final frame.
            if (scroller.isFinished() && finishing && onSildingFinishListener != null) {
                onSildingFinishListener.onSildingFinish();
            }
        }
    }

    /**
     * Told when the page has been swiped away.
     */
    public interface OnSildingFinishListener {
        void onSildingFinish();
    }
}

/*
 * A TextSwitcher whose factory builds single-line hint text views that end in an ellipsis, and
 * whose in and out animations slide vertically while fading.
 */
package com.bratavio.rabbit.app.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

/**
 * The search box's hint on the main screen's top bar. Each new hint slides in from below while
 * the old one slides out at the top, so the hints appear to rotate. A tap is handled by the
 * click listener the screen sets.
 */
public class MainTopSearchView extends TextSwitcher {

    /**
     * Read by the factory each time it builds a view, so a colour set before a view is made is
     * used for that view.
     */
    private int textColor = Color.parseColor("#757575");

    public MainTopSearchView(Context context) {
        this(context, null);
    }

    public MainTopSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // TextSwitcher calls the factory for its two alternating views; setText shows the next
        // view and animates both.
        setFactory(() -> {
            TextView textView = new TextView(getContext());
            textView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
            textView.setSingleLine(true);
            // A hint longer than the bar ends in an ellipsis instead of wrapping.
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setTextColor(textColor);
            return textView;
        });
        setInAnimation(createSlide(context, true));
        setOutAnimation(createSlide(context, false));
    }

    /**
     * Slide of a hint: in from below or out at the top, fading as it goes.
     */
    private static Animation createSlide(Context context, boolean in) {
        AnimationSet set = new AnimationSet(true);
        // Offsets are fractions of the view's own size: the in slide moves from one height below
        // to its place, and the out slide from its place to one height above.
        set.addAnimation(new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, in ? 1f : 0f,
                Animation.RELATIVE_TO_SELF, in ? 0f : -1f));
        // The fade runs together with the slide because the set shares one interpolator and one
        // duration.
        set.addAnimation(new AlphaAnimation(in ? 0f : 1f, in ? 1f : 0f));
        // The duration comes from the platform's medium animation time resource rather than a
        // fixed number.
        set.setDuration(context.getResources().getInteger(android.R.integer.config_mediumAnimTime));
        return set;
    }

    /**
     * Colours the hint, the one shown and the one to come.
     */
    public void setTextColor(int color) {
        // Also stored so that views the factory makes later get the colour; existing children are
        // recoloured directly.
        textColor = color;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(color);
            }
        }
    }
}

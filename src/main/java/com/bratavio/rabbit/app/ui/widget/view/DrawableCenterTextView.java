/*
 * Centres the start drawable and its single line of text together inside the padded width. It does
 * this by shifting the whole canvas instead of changing gravity. It measures the text plus the
 * drawable and its padding. It then translates by half the spare room before the normal TextView
 * drawing places both at the start.
 */
package com.bratavio.rabbit.app.ui.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view that draws its left (start) drawable and its single-line text together in the
 * middle of the view, as a search box label does, instead of pinning the drawable to the edge.
 */
public class DrawableCenterTextView extends AppCompatTextView {

    public DrawableCenterTextView(Context context) {
        this(context, null);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The centring below shifts a start-aligned line; other gravities would shift it twice.
        setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Index 0 of the compound drawables is the left one. The left drawable's width counts
        // toward the body width only when a left drawable is set.
        Drawable left = getCompoundDrawables()[0];
        CharSequence text = getText();
        // This measures the full text, not the ellipsized text, so a text wider than the view
        // leaves no room and gets no shift.
        float textWidth = text == null ? 0 : getPaint().measureText(text, 0, text.length());
        float bodyWidth = textWidth;
        if (left != null) {
            bodyWidth += left.getIntrinsicWidth() + getCompoundDrawablePadding();
        }
        float room = getWidth() - getPaddingLeft() - getPaddingRight();
        // For example, with 200 px of room, 100 px of text, a 24 px icon and 8 px padding, the
        // shift is (200 - 132) / 2 = 34 px.
        float shift = (room - bodyWidth) / 2f;
        if (shift > 0) {
            // The save and restore pair keeps the translation out of anything drawn on this canvas
            // afterwards.
            canvas.save();
            canvas.translate(shift, 0);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}

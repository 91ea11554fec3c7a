/*
 * Draws a loading state as pulsing dots, nothing, or a tap-to-retry text, chosen by an integer
 * status. setLoadingStatus switches visibility and clickability and starts or stops one repeating
 * ValueAnimator. The animator's phase feeds onDraw. onMeasure sizes the view for the dots or the
 * text, depending on the status. Attaching to a window restarts the pulse when still loading, and
 * detaching always stops it.
 */
package com.bratavio.rabbit.app.ui.widget.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import com.bratavio.rabbit.R;

/**
 * A small loading indicator: three pulsing dots while loading (status 0), nothing once loaded
 * (status 1), and the "tap to retry" text after a failure (status 2), when it is also clickable.
 */
public class PointLoadingView extends View {

    public static final int STATUS_LOADING = 0;
    public static final int STATUS_FINISH = 1;
    public static final int STATUS_ERROR = 2;

    private static final int POINT_COUNT = 3;
    private static final long PULSE_DURATION_MS = 900;

    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float pointRadius;
    private float pointSpace;
    private String errorText;
    private int status = STATUS_LOADING;
    /**
     * This is non-null only while pulsing. A null value means the pulse is stopped.
     */
    private ValueAnimator animator;
    /**
     * Phase of the pulse, 0 to 1.
     */
    private float phase;

    public PointLoadingView(Context context) {
        super(context);
        init(context);
    }

    public PointLoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PointLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes are given in dp and converted here. At density 2, the radius is 8 px and the gap
        // is 16 px.
        pointRadius = 4 * density;
        pointSpace = 8 * density;
        pointPaint.setColor(Color.parseColor("#2E7D32"));
        textPaint.setColor(Color.parseColor("#757575"));
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                context.getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        errorText = context.getString(R.string.click_retry);
    }

    /**
     * 0 shows the pulsing dots, 1 hides the view, 2 shows the retry text and makes it clickable.
     */
    public void setLoadingStatus(int status) {
        // Any value other than 0 or 2 is handled like STATUS_FINISH.
        this.status = status;
        switch (status) {
            case STATUS_LOADING:
                setVisibility(VISIBLE);
                setClickable(false);
                startPulse();
                break;
            case STATUS_ERROR:
                stopPulse();
                setVisibility(VISIBLE);
                setClickable(true);
                break;
            default:
                stopPulse();
                setClickable(false);
                setVisibility(GONE);
                break;
        }
        // The measured width depends on the status, dots or text, so a new layout is needed.
        requestLayout();
        invalidate();
    }

    public int getLoadingStatus() {
        return status;
    }

    private void startPulse() {
        // Repeated calls while loading keep the running animator instead of starting another.
        if (animator != null) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(PULSE_DURATION_MS);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            // Each frame stores the phase and redraws, so the dots animate only through this
            // listener.
            phase = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    private void stopPulse() {
        if (animator != null) {
            // After a cancel, a later start builds a new animator.
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This resumes a pulse that was stopped when the view left its window.
        if (status == STATUS_LOADING) {
            startPulse();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping on detach keeps the infinite animator from running for a view that is off
        // screen.
        stopPulse();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At density 2 this is 3 × 16 + 2 × 16 = 80 px.
        float pointsWidth = POINT_COUNT * pointRadius * 2 + (POINT_COUNT - 1) * pointSpace;
        float contentWidth = status == STATUS_ERROR ? textPaint.measureText(errorText) : pointsWidth;
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // The height is the larger of a dot and a line of text, so switching status does not
        // change the height.
        float contentHeight = Math.max(pointRadius * 2, metrics.descent - metrics.ascent);
        int width = (int) Math.ceil(contentWidth) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(contentHeight) + getPaddingTop() + getPaddingBottom();
        // resolveSize uses this size unless the parent's spec is exact or at-most smaller.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        if (status == STATUS_LOADING) {
            float step = pointRadius * 2 + pointSpace;
            // At density 2 the step is 32 px, so the dots sit at centerX - 32, centerX and centerX
            // + 32.
            float startX = centerX - step * (POINT_COUNT - 1) / 2f;
            for (int i = 0; i < POINT_COUNT; i++) {
                // Each dot pulses a third of a cycle after the one before it.
                double angle = Math.PI * 2 * (phase - i / (float) POINT_COUNT);
                // The sine is mapped to 0 to 1, so the radius moves between 60% and 100% of
                // pointRadius.
                float scale = 0.6f + 0.4f * (float) (0.5 + 0.5 * Math.sin(angle));
                canvas.drawCircle(startX + i * step, centerY, pointRadius * scale, pointPaint);
            }
        } else if (status == STATUS_ERROR) {
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            // The ascent is negative, so shifting by half of ascent plus descent centres the
            // glyphs vertically on centerY.
            canvas.drawText(errorText, centerX, centerY - (metrics.ascent + metrics.descent) / 2, textPaint);
        }
    }
}

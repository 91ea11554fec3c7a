/*
 * Switches one overlay between three states: show() brings back the spinner, setLoadingFailed()
 * swaps it for the retry text, and dismiss() hides the whole view. Taps land on the frame itself,
 * and only a tap made while the retry text shows reaches the registered listener.
 */
package com.bratavio.rabbit.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bratavio.rabbit.R;

/**
 * Stands in front of a list while it loads: a spinner while loading, a "click to retry" text when
 * loading failed, and gone once the content is there. A click on the failed state reports a retry.
 */
public class TutuLoadingView extends FrameLayout implements View.OnClickListener {

    private final ProgressBar progressBar;
    private final TextView failedText;
    /**
     * May stay null; then a tap on the failed state does nothing and the retry text stays.
     */
    private OnRetryClickListener onRetryClickListener;

    public TutuLoadingView(Context context) {
        this(context, null);
    }

    public TutuLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        failedText = new TextView(context);
        failedText.setText(R.string.click_retry);
        failedText.setGravity(Gravity.CENTER);
        // The view starts in the loading state, with the spinner shown and the retry text hidden.
        failedText.setVisibility(GONE);
        addView(failedText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // The listener sits on the frame, so a tap anywhere on the overlay counts, not only a tap
        // on the text.
        setOnClickListener(this);
    }

    public void setOnRetryClickListener(OnRetryClickListener onRetryClickListener) {
        this.onRetryClickListener = onRetryClickListener;
    }

    public void show() {
        setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
        failedText.setVisibility(GONE);
    }

    public void setLoadingFailed() {
        setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        failedText.setVisibility(VISIBLE);
    }

    public void dismiss() {
        setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        if (failedText.getVisibility() == VISIBLE && onRetryClickListener != null) {
            // The spinner comes back before the listener runs, so a second tap during the new load
            // is ignored, because the retry text is then gone.
            show();
            onRetryClickListener.onRetry(this);
        }
    }

    public interface OnRetryClickListener {
        void onRetry(Object tag);
    }
}

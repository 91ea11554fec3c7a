/*
 * Shows text cut to four lines with an ellipsis, and expands or collapses it when the text or its
 * arrow is tapped. Whether the closed text is cut is read from the laid-out text after a post. The
 * check runs when new text is set and when the size changes. Its result drives the arrow's
 * visibility and lets taps toggle. Opening lifts the line limit and sends the tag as an analytics
 * event.
 */
package com.bratavio.rabbit.app.ui.widget.view;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;

import com.umeng.analytics.MobclickAgent;

/**
 * A text that shows its first lines and opens fully on a tap (on the text or on its indicator
 * arrow), closing again on the next tap. The arrow shows only when there is more to show and
 * points up while open. A String tag is the analytics event sent each time the text is opened.
 */
public class ExpandableText extends AppCompatTextView implements View.OnClickListener {

    private static final int COLLAPSED_LINES = 4;

    private ImageView indicatorView;
    private boolean expanded;
    /**
     * This holds the most recent result from checkTruncated. It is not updated while the text is
     * open, so it still describes the closed state.
     */
    private boolean truncated;

    public ExpandableText(Context context) {
        this(context, null);
    }

    public ExpandableText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(COLLAPSED_LINES);
        setEllipsize(TextUtils.TruncateAt.END);
        setOnClickListener(this);
    }

    /**
     * The arrow that tells whether the text can open; a tap on it toggles the text too.
     */
    public void setIndicatorView(ImageView indicatorView) {
        this.indicatorView = indicatorView;
        // Both views share the same toggle. If the text's state is already known, the arrow shows
        // that state immediately.
        indicatorView.setOnClickListener(this);
        updateIndicator();
    }

    /**
     * Shows new text, closed.
     */
    public void setExpandableText(CharSequence text) {
        expanded = false;
        truncated = false;
        setMaxLines(COLLAPSED_LINES);
        setText(text);
        updateIndicator();
        // The layout for the new text exists only after the next layout pass, so the cut check is
        // posted instead of run now.
        post(this::checkTruncated);
    }

    public boolean isExpanded() {
        return expanded;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new width can change where lines wrap and whether the fourth line is ellipsized.
        post(this::checkTruncated);
    }

    /**
     * While closed, the text is cut when its last shown line ends in an ellipsis.
     */
    private void checkTruncated() {
        // While open there is no line limit, so there is no ellipsis to read. The last closed
        // result is kept instead.
        if (expanded) {
            return;
        }
        Layout layout = getLayout();
        boolean cut = false;
        if (layout != null && layout.getLineCount() > 0) {
            int lastLine = layout.getLineCount() - 1;
            cut = layout.getEllipsisCount(lastLine) > 0 || layout.getLineCount() > COLLAPSED_LINES;
        }
        // The indicator is updated only when the result changes.
        if (cut != truncated) {
            truncated = cut;
            updateIndicator();
        }
    }

    private void updateIndicator() {
        if (indicatorView == null) {
            return;
        }
        // The arrow shows only when there is more to open or the text is already open. It is
        // rotated 180 degrees while open.
        indicatorView.setVisibility(truncated || expanded ? View.VISIBLE : View.GONE);
        indicatorView.setRotation(expanded ? 180 : 0);
    }

    @Override
    public void onClick(View v) {
        // A tap on text that fits and is closed does nothing.
        if (!truncated && !expanded) {
            return;
        }
        expanded = !expanded;
        setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
        updateIndicator();
        // The event is sent only on opening and only when the tag is a String; other tags are
        // ignored.
        if (expanded && getTag() instanceof String) {
            MobclickAgent.onEvent(getContext(), (String) getTag());
        }
    }
}

/*
 * A tappable keyword chip: a single-line, centred text view with fixed padding, size, colour and
 * background. Its click hands the chip's current text to the listener given through newInstance.
 */
package com.bratavio.rabbit.app.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.bratavio.rabbit.R;

/**
 * One hot search keyword shown as a chip; a tap searches the keyword.
 */
public class SearchHotItemView extends AppCompatTextView {

    /** Told which hot keyword was tapped. */
    public interface OnHotItemClickListener {
        void onHotItemClick(String key);
    }

    /**
     * Set only by newInstance; a chip built from XML keeps null, and its taps do nothing.
     */
    private OnHotItemClickListener onHotItemClickListener;

    public static SearchHotItemView newInstance(Context context, OnHotItemClickListener listener) {
        SearchHotItemView itemView = new SearchHotItemView(context);
        itemView.onHotItemClickListener = listener;
        return itemView;
    }

    public SearchHotItemView(Context context) {
        this(context, null);
    }

    public SearchHotItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Padding is 12 by 6 density-independent pixels; at density 2.0 that is 24 px and 12 px.
        int horizontal = Math.round(12 * getResources().getDisplayMetrics().density);
        int vertical = Math.round(6 * getResources().getDisplayMetrics().density);
        setPadding(horizontal, vertical, horizontal, vertical);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setTextColor(0xFF424242);
        setBackgroundResource(R.drawable.tutu_search_hot_item_background);
        setOnClickListener(v -> {
            if (onHotItemClickListener != null) {
                // The text is read at tap time, so a later setText changes the keyword that is
                // sent.
                onHotItemClickListener.onHotItemClick(getText().toString());
            }
        });
    }
}

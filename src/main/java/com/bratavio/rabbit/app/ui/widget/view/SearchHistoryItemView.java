/*
 * Builds one row of a search history list and inserts it into a given container. attachToViewGroup
 * inflates the row, binds the key and listener, and adds it at a clamped index. Tapping the row
 * reports the key, and tapping its delete button reports the key together with the row, so the
 * caller can remove it.
 */
package com.bratavio.rabbit.app.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratavio.rabbit.R;

/**
 * One row of the search history: the key, which searches it again when tapped, and a delete
 * button.
 */
public class SearchHistoryItemView extends LinearLayout {

    /** Told when a history key is tapped or deleted; a deleted key comes with its row. */
    public interface OnSearchHistoryItemClickListener {
        void onDeleteHistoryKey(String key, View view);

        void onClickHistoryKey(String key);
    }

    private String searchKey;
    private OnSearchHistoryItemClickListener listener;

    /**
     * Creates a row for the key and adds it to the parent at the given index (0 puts it on top).
     */
    public static SearchHistoryItemView attachToViewGroup(ViewGroup parent, int index, String key,
                                                          OnSearchHistoryItemClickListener listener) {
        SearchHistoryItemView itemView = (SearchHistoryItemView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tutu_search_history_item_layout, parent, false);
        itemView.bind(key, listener);
        // The index is clamped to the range 0 to the child count. For example, index 7 with 3
        // children adds at 3 (the end), and index -1 adds at 0.
        parent.addView(itemView, Math.max(0, Math.min(index, parent.getChildCount())));
        return itemView;
    }

    public SearchHistoryItemView(Context context) {
        super(context);
    }

    public SearchHistoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void bind(String key, OnSearchHistoryItemClickListener listener) {
        this.searchKey = key;
        this.listener = listener;
        ((TextView) findViewById(R.id.tutu_search_history_item_key)).setText(key);
        setOnClickListener(v -> {
            // The listener field is read when the tap happens, so a null listener makes taps do
            // nothing.
            if (this.listener != null) {
                this.listener.onClickHistoryKey(searchKey);
            }
        });
        findViewById(R.id.tutu_search_history_item_delete).setOnClickListener(v -> {
            if (this.listener != null) {
                // The row itself is passed so the listener can remove it from its container.
                this.listener.onDeleteHistoryKey(searchKey, this);
            }
        });
    }

    public String getSearchKey() {
        return searchKey;
    }
}

/*
 * Replacement of the maker's library class com.tutu.banner.adapter.AdapterHolder, which no
 * registry serves: written from its callers only.
 */
package com.tutu.banner.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

/**
 * Holds a pager page's view and finds its children once.
 */
public class AdapterHolder {

    public Context mContext;
    private final View convertView;
    private final SparseArray<View> views = new SparseArray<>();
    private View.OnClickListener onViewClickListener;

    private AdapterHolder(Context context, View itemView) {
        mContext = context;
        convertView = itemView;
    }

    public static AdapterHolder createViewHolder(Context context, View itemView) {
        return new AdapterHolder(context, itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public AdapterHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    /** Shows the child, or hides it with GONE. */
    public AdapterHolder setVisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * Sends clicks on the child to the pager adapter's view click listener, looked up at click
     * time.
     */
    public AdapterHolder setOnClickListener(int viewId) {
        getView(viewId).setOnClickListener(v -> {
            if (onViewClickListener != null) {
                onViewClickListener.onClick(v);
            }
        });
        return this;
    }

    /** Set by the pager adapter: the target of setOnClickListener(int). */
    public void setOnViewClickListener(View.OnClickListener listener) {
        onViewClickListener = listener;
    }
}

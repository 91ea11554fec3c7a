/*
 * Replacement of the maker's library class com.aizhi.android.ui.base.CommonAdapter, which no
 * registry serves: written from its callers only.
 */
package com.aizhi.android.ui.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter whose rows all use one layout; a subclass fills a row in
 * {@link #convert(ViewHolder, Object, int)}.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    /** Told when a button of a row is clicked. */
    public interface OnItemButtonClickListener<T> {
        void onItemButtonClick(String tag, T item);
    }

    protected final Context mContext;
    private final int layoutId;
    private final List<T> data = new ArrayList<>();
    private OnItemButtonClickListener<T> onItemButtonClickListener;

    public CommonAdapter(Context context, int layoutId) {
        this.mContext = context;
        this.layoutId = layoutId;
    }

    public OnItemButtonClickListener<T> getOnItemButtonClickListener() {
        return onItemButtonClickListener;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(convertView, parent, layoutId);
        if (convertView != null) {
            updateItem(holder);
        }
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    /** Fills the row for the item at the position. */
    public abstract void convert(ViewHolder holder, T item, int position);

    /** Called for a recycled row before it is filled again, to reset what convert does not. */
    public void updateItem(ViewHolder holder) {
    }
}

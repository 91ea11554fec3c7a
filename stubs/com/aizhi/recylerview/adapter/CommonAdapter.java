/*
 * Replacement of the maker's library class com.aizhi.recylerview.adapter.CommonAdapter, which no
 * registry serves: written from its callers only.
 */
package com.aizhi.recylerview.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * A MultiItemTypeAdapter that owns its item list. Every change notifies this adapter, and through
 * it the wrappers around it.
 */
public class CommonAdapter<T> extends MultiItemTypeAdapter<T> {

    public CommonAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    public CommonAdapter(Context context, List<T> datas) {
        super(context, datas);
    }

    /** Replaces the items with a copy of the given ones. */
    public void setAdapterData(List<? extends T> datas) {
        mDatas.clear();
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    /** Appends the given items. */
    public void addAdapterData(List<? extends T> datas) {
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    /** Appends one item. */
    public void addAdapterData(T item) {
        mDatas.add(item);
        notifyDataSetChanged();
    }

    /** Inserts one item at the given index, as List.add(int, T) does. */
    public void addAdapterData(int index, T item) {
        mDatas.add(index, item);
        notifyDataSetChanged();
    }

    /** The live item list. */
    public List<T> getAdapterList() {
        return mDatas;
    }

    /** Removes every item. */
    public void removeAllData() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    /** Removes every item. */
    public void clearAdapterData() {
        mDatas.clear();
        notifyDataSetChanged();
    }
}

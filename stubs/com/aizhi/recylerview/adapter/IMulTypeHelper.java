/*
 * Replacement of the maker's library class com.aizhi.recylerview.adapter.IMulTypeHelper, which
 * no registry serves: written from its callers only.
 */
package com.aizhi.recylerview.adapter;

import com.aizhi.recylerview.adapter.base.ViewHolder;

/**
 * One list item that knows its own row layout and how to fill it.
 */
public interface IMulTypeHelper {

    /** The layout resource of the row; the adapter also uses it as the item view type. */
    int getItemLayoutId();

    /** Fills the row held by the given holder. */
    void onBind(ViewHolder holder);
}

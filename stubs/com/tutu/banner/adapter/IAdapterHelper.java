/*
 * Replacement of the maker's library class com.tutu.banner.adapter.IAdapterHelper, which no
 * registry serves: written from its callers only.
 */
package com.tutu.banner.adapter;

/**
 * One page of a banner or pager: the layout to inflate and how to bind it.
 */
public interface IAdapterHelper {

    int getItemType();

    void onBind(AdapterHolder holder);
}

/*
 * Replacement of the maker's library class com.aizhi.pulllist.widget.PtrHandler, which no
 * registry serves: written from its callers only.
 */
package com.aizhi.pulllist.widget;

import android.view.View;

/**
 * Decides whether a pull may start a refresh, and starts it.
 */
public interface PtrHandler {

    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrFrameLayout frame);
}

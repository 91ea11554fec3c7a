/*
 * Only forwards the context to MainListAdapter's constructor and adds no state or overrides, so a
 * change to how home section cells behave belongs in MainListAdapter or in an override added here.
 */
package com.bratavio.rabbit.app.ui.adapter.newadapter;

import android.content.Context;

import com.bratavio.rabbit.app.ui.adapter.main.MainListAdapter;

/**
 * Adapter of the app cells inside a home section (HomeInsertHelper, HomeInsert2Helper). The
 * sections use exactly MainListAdapter's item handling (addAdapterData, removeAllData), so this
 * is a thin subclass that only names the role.
 */
public class HomeInsertAdapter extends MainListAdapter {

    public HomeInsertAdapter(Context context) {
        super(context);
    }
}

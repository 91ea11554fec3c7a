/*
 * Base adapter for multi-type list items, built empty or from a list, that the ranking and video
 * list adapters extend.
 */
package com.bratavio.rabbit.app.ui.adapter.main;

import android.content.Context;

import com.aizhi.recylerview.adapter.CommonAdapter;
import com.aizhi.recylerview.adapter.IMulTypeHelper;

import java.util.List;

public class MainListAdapter extends CommonAdapter<IMulTypeHelper> {


    public MainListAdapter(Context context, List<IMulTypeHelper> list) {
        super(context, list);
    }

    public MainListAdapter(Context context) {
        super(context);
    }
}

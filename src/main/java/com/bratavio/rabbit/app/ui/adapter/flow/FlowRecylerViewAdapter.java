/*
 * Typed CommonAdapter for ClassifyItemHelper items, created empty or with an initial list, with
 * all binding left to the base class.
 */
package com.bratavio.rabbit.app.ui.adapter.flow;

import android.content.Context;

import com.aizhi.recylerview.adapter.CommonAdapter;
import com.bratavio.rabbit.app.common.bean.ClassifyItemHelper;

import java.util.List;

public class FlowRecylerViewAdapter extends CommonAdapter<ClassifyItemHelper> {
    public FlowRecylerViewAdapter(Context context) {
        super(context);
    }

    public FlowRecylerViewAdapter(Context context, List<ClassifyItemHelper> list) {
        super(context, list);
    }
}

/*
 * Binds a list section title row: the text set through setTitle is written into the row's title
 * view on each bind.
 */
package com.bratavio.rabbit.app.common.bean;

import com.aizhi.recylerview.adapter.IMulTypeHelper;
import com.aizhi.recylerview.adapter.base.ViewHolder;
import com.bratavio.rabbit.R;

/**
 * Section title row of a games or apps list, such as "this week" or "last week" above the new
 * arrivals of that week, or the categories under a list.
 */
public class GSNewTableHelper implements IMulTypeHelper {

    private String title;

    /**
     * Takes effect on the next bind, and the row shows the string exactly as given.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_gs_new_table_item_layout;
    }

    @Override
    public void onBind(ViewHolder holder) {
        holder.setText(R.id.tutu_gs_new_table_title, title);
    }
}

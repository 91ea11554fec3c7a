/*
 * Channel navigator adapter that shows no notification number on any tab: every position is set to
 * 0 regardless of its data.
 */
package com.bratavio.rabbit.app.ui.adapter.collect;

import androidx.viewpager.widget.ViewPager;

import com.bratavio.rabbit.app.ui.adapter.manager.BasicChannelNavigatorAdapter;
import com.bratavio.rabbit.app.ui.widget.gridview.ManagerChannelItemView;

public class MyCollectNavigatorAdapter extends BasicChannelNavigatorAdapter {
    public MyCollectNavigatorAdapter(ViewPager viewPager, String[] titles) {
        super(viewPager, titles);
    }

    @Override
    public void setNavigatorNumber(ManagerChannelItemView itemView, int position) {
        itemView.setNotifyNumber(0);
    }
}

/*
 * Supplies MagicIndicator's CommonNavigator with its tab views and indicator. getCount comes from
 * the titles array, and getTitleView builds one ManagerChannelItemView per index. It then asks the
 * subclass for that tab's badge through setNavigatorNumber, and getIndicator draws the line. Tabs
 * and pages share indices, so the titles must line up with the ViewPager's pages.
 */
package com.bratavio.rabbit.app.ui.adapter.manager;

import android.content.Context;
import android.graphics.Color;

import androidx.viewpager.widget.ViewPager;

import com.bratavio.rabbit.app.ui.widget.gridview.ManagerChannelItemView;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

/**
 * Tabs of a pager: one titled tab per page, each with a badge the subclass sets, and a line under
 * the selected one. A tap on a tab shows its page.
 */
public abstract class BasicChannelNavigatorAdapter extends CommonNavigatorAdapter {

    private final ViewPager viewPager;
    private final String[] titles;

    public BasicChannelNavigatorAdapter(ViewPager viewPager, String[] titles) {
        this.viewPager = viewPager;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, int index) {
        ManagerChannelItemView itemView = ManagerChannelItemView.newInstance(context);
        itemView.setTitle(titles[index]);
        // The lambda captures this tab's index, so tapping tab 2 calls setCurrentItem(2).
        itemView.setOnClickListener(v -> viewPager.setCurrentItem(index));
        // The badge is set every time the navigator asks for a title view, so rebuilding the views
        // refreshes the counts.
        setNavigatorNumber(itemView, index);
        return itemView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        // Wrap-content mode makes the line as wide as the tab's content. The 2 dp Y offset is
        // converted to pixels for this screen's density and moves the line up from the bottom
        // edge.
        indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
        indicator.setYOffset(UIUtil.dip2px(context, 2));
        indicator.setColors(Color.parseColor("#2E7D32"));
        return indicator;
    }

    /**
     * Sets the badge of the tab at the position.
     */
    public abstract void setNavigatorNumber(ManagerChannelItemView itemView, int position);
}

/*
 * Shows a row of channel labels in a SquareGridView above a ViewPager of child fragments, and
 * keeps the two in step. A label tap (onGridChildClick) and a swipe (OnChannelPagerChangeListener)
 * both go through setChannelPager, which updates the label selection, currentFragmentIndex and the
 * pager's page together. Subclasses call super.initView first, then setViewpagerChannel, then
 * setViewPagerChannelPagerData, with label i matching fragment i.
 */
package com.bratavio.rabbit.app.ui.main;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.aizhi.android.fragment.base.BaseFragment;
import com.aizhi.android.utils.StatusBarUtil;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.ui.adapter.ui.FragmentViewPagerAdapter;
import com.bratavio.rabbit.app.ui.widget.gridview.ViewpagerChannelItemView;
import com.bratavio.rabbit.app.ui.widget.view.SquareGridView;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

/**
 * ViewPager Fragment 基类
 */
public class BaseViewPagerFragment extends BaseFragment implements SquareGridView.OnSquareGridChildClickListener {
    /**
     * fragment
     */
    private FragmentViewPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    /**
     * rect view
     */
    private SquareGridView channelGridView;

    /**
     * data
     */
    private int currentFragmentIndex = -1;

    private String[] channelNameStrs;


    @Override
    protected void initView(Bundle savedInstanceState) {
        channelGridView = (SquareGridView) findViewById(R.id.tutu_viewpager_channel_root_layout);
        // Pushes the grid down by the status bar height plus 45dp so the labels start below both.
        channelGridView.setPadding(channelGridView.getPaddingLeft(),
                channelGridView.getPaddingTop() + StatusBarUtil.getStatusBarHeight(getContext()) + UIUtil.dip2px(getContext(), 45),
                channelGridView.getPaddingRight(), channelGridView.getPaddingBottom());

        viewPager = (ViewPager) findViewById(R.id.tutu_home_pager_viewpager);
        viewPager.addOnPageChangeListener(new OnChannelPagerChangeListener());
        pagerAdapter = new FragmentViewPagerAdapter(getChildFragmentManager(), viewPager);
        viewPager.setAdapter(pagerAdapter);
    }


    /**
     * 设置数据
     */
    protected  void setViewPagerChannelPagerData(List<BaseFragment> baseFragmentList){
        // Labels must already exist. If this ran before setViewpagerChannel, setChannelPager(0)
        // would record index 0 with no labels to select, and later calls for 0 would stop at the
        // guard, leaving label 0 unselected.
        pagerAdapter.addFragmentList(baseFragmentList);
        setChannelPager(0);
    }

    /**
     * 设置Channel
     */
    protected void setViewpagerChannel(int channelArrayId){
        channelNameStrs = getResources().getStringArray(channelArrayId);
        for (int i = 0; i < channelNameStrs.length; i++) {
            ViewpagerChannelItemView itemView = ViewpagerChannelItemView.newInstance(getContext());
            itemView.setText(channelNameStrs[i]);
            channelGridView.addView(itemView);
        }
        // The grid reports a tap with the child's position, and onGridChildClick uses that
        // position directly as the page index.
        channelGridView.setOnSquareGridChildClickListener(this);
    }

    /**
     * set  Channel pager
     */
    public void setChannelPager(int pagerIndex, boolean immediately){
        setChannelPager(pagerIndex);
        // This runs even when the index did not change, so a caller can reselect the current page
        // and still have it scrollTop.
        if(immediately){
            pagerAdapter.getFragment(pagerIndex).scrollTop();
        }
    }

    /**
     * set  Channel pager
     */
    public void setChannelPager(int pagerIndex){
        if(currentFragmentIndex != pagerIndex){
            // Exactly one label is selected when pagerIndex is within the label count; otherwise
            // none is.
            for (int i = 0; i < channelGridView.getChildCount(); i++) {
                channelGridView.getChildAt(i).setSelected(pagerIndex == i);
            }
            // The index is stored before setCurrentItem so that when the pager reports the change
            // back through onPageSelected, the guard sees the same index and stops instead of
            // recursing.
            currentFragmentIndex = pagerIndex;
            viewPager.setCurrentItem(pagerIndex);
        }
    }


    @Override
    public int getLayoutID() {
        return R.layout.tutu_basic_main_pager_layout;
    }

    @Override
    public void onGridChildClick(View childView, int position) {
        setChannelPager(position);
    }

    /**
     * 滑动页面监听
     */
    class OnChannelPagerChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            setChannelPager(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

}

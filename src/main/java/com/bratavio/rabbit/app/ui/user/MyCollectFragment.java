/*
 * Shows the user's collections as three swipeable pages (apps, specials and posts) under a
 * MagicIndicator tab strip. The tab titles come from the string array
 * R.array.tutu_my_collect_channel. initView builds the pager adapter and its fragments first, then
 * initIndicator wires the tab strip to the same ViewPager. The back button pops the screen through
 * the hosting activity.
 */
package com.bratavio.rabbit.app.ui.user;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.aizhi.android.fragment.base.BaseFragment;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.ui.adapter.collect.MyCollectNavigatorAdapter;
import com.bratavio.rabbit.app.ui.adapter.ui.FragmentViewPagerAdapter;
import com.bratavio.rabbit.app.ui.basic.AbsUserFragment;
import com.bratavio.rabbit.app.ui.user.collect.AppCollectFragment;
import com.bratavio.rabbit.app.ui.user.collect.PostCollectFragment;
import com.bratavio.rabbit.app.ui.user.collect.SpecialCollectFragment;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class MyCollectFragment extends AbsUserFragment implements View.OnClickListener{
    //该Fragment主要是 3个Fragment
    private MagicIndicator myCollectAreaIndicator;
    private ViewPager myCollectViewPager;
    private FragmentViewPagerAdapter pagerAdapter;
    /**
     * Titles are matched to pages by position, so their order must follow the fragment list.
     */
    private String[] myCollectIndicatorArray;
    private MyCollectNavigatorAdapter myCollectNavigatorAdapter;

    @Override
    protected void initView(Bundle saveInstance) {
        myCollectIndicatorArray = getResources().getStringArray(R.array.tutu_my_collect_channel);
        findViewById(R.id.tutu_my_collect_widget_back).setOnClickListener(this);
        myCollectViewPager = findViewById(R.id.tutu_my_collect_pager_viewpager);
        myCollectAreaIndicator = findViewById(R.id.tutu_my_collect_widget_indicator);
        // The child fragment manager is used because the pages are nested inside this fragment.
        // The adapter receives the ViewPager it serves.
        pagerAdapter = new FragmentViewPagerAdapter(getChildFragmentManager(), myCollectViewPager);
        // The order of this list sets the page order, which must match the title array for each
        // tab to name its page.
        List<BaseFragment> fragmentList = new ArrayList<>();
        fragmentList.add(new AppCollectFragment());
        fragmentList.add(new SpecialCollectFragment());
        fragmentList.add(new PostCollectFragment());
        pagerAdapter.addFragmentList(fragmentList);
        initIndicator();
    }

    private void initIndicator() {
        myCollectAreaIndicator.setBackgroundColor(Color.TRANSPARENT);
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        // With adjust mode off, tabs keep their own widths and can scroll rather than being
        // stretched to fill the strip.
        commonNavigator.setAdjustMode(false);
        commonNavigator.setWidthMode(false);
        commonNavigator.setForegroundGravity(Gravity.CENTER);
        // The scroll pivot of 0.25 keeps the selected tab about a quarter of the way in from the
        // left as the strip scrolls.
        commonNavigator.setScrollPivotX(0.25f);
        // The navigator adapter gets the pager and the titles, so it builds one tab per title.
        myCollectNavigatorAdapter = new MyCollectNavigatorAdapter(myCollectViewPager, myCollectIndicatorArray);
        commonNavigator.setAdapter(myCollectNavigatorAdapter);
        myCollectAreaIndicator.setNavigator(commonNavigator);
        // Binding forwards the pager's scroll and selection changes to the indicator, so the
        // highlighted tab follows swipes.
        ViewPagerHelper.bind(myCollectAreaIndicator,myCollectViewPager);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_my_collect_widget_back) {
            getTutuBasicActivity().onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public String getFragmentTag() {
        return "MyCollectFragment";
    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_my_collect_layout;
    }

}

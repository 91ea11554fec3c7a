/*
 * Home tab: fills the BaseViewPagerFragment channel row from tutu_home_channel and fills the pager
 * with ChosenListFragment, SpecialListListFragment and DiscoveryListFragment, in that order.
 */
package com.bratavio.rabbit.app.ui.main;

import android.os.Bundle;

import com.aizhi.android.fragment.base.BaseFragment;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.ui.main.home.ChosenListFragment;
import com.bratavio.rabbit.app.ui.main.home.DiscoveryListFragment;
import com.bratavio.rabbit.app.ui.main.home.SpecialListListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页Fragment
 */
public class HomeFragment extends BaseViewPagerFragment{

    @Override
    protected void initView(Bundle savedInstanceState) {
        // super.initView creates the grid and pager that the calls below fill; label i selects
        // page i, so the array and list must stay in the same order.
        super.initView(savedInstanceState);
        setViewpagerChannel(R.array.tutu_home_channel);
        List<BaseFragment> fragmentList = new ArrayList<>();
        fragmentList.add(ChosenListFragment.newInstance());
        fragmentList.add(SpecialListListFragment.newInstance());
        fragmentList.add(DiscoveryListFragment.newInstance());
        setViewPagerChannelPagerData(fragmentList);
    }

    @Override
    public String getFragmentTag() {
        return "HomeFragment";
    }

}

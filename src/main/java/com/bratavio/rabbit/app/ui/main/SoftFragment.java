/*
 * Apps tab: fills the BaseViewPagerFragment channel row from tutu_soft_channel and fills the pager
 * with SoftForYouFragment, SoftNewFragment and SoftClassifyFragment, in that order.
 */
package com.bratavio.rabbit.app.ui.main;

import android.os.Bundle;

import com.aizhi.android.fragment.base.BaseFragment;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.ui.main.gs.SoftClassifyFragment;
import com.bratavio.rabbit.app.ui.main.gs.SoftForYouFragment;
import com.bratavio.rabbit.app.ui.main.gs.SoftNewFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用
 */
public class SoftFragment extends BaseViewPagerFragment {

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Labels go in before pages, and label i selects page i, so the array order must match the
        // list below.
        setViewpagerChannel(R.array.tutu_soft_channel);
        List<BaseFragment> fragmentList = new ArrayList<>();
        fragmentList.add(SoftForYouFragment.newInstance());
        fragmentList.add(SoftNewFragment.newInstance());
        fragmentList.add(SoftClassifyFragment.newInstance());
        setViewPagerChannelPagerData(fragmentList);
    }

    @Override
    public String getFragmentTag() {
        return "SoftFragment";
    }
}

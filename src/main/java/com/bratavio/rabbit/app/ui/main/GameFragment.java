/*
 * Game tab: fills the BaseViewPagerFragment channel row from tutu_game_channel and fills the pager
 * with GameListFragment, GameNewFragment and GameClassifyFragment, in that order.
 */
package com.bratavio.rabbit.app.ui.main;

import android.os.Bundle;

import com.aizhi.android.fragment.base.BaseFragment;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.ui.main.gs.GameClassifyFragment;
import com.bratavio.rabbit.app.ui.main.gs.GameListFragment;
import com.bratavio.rabbit.app.ui.main.gs.GameNewFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏
 */
public class GameFragment extends BaseViewPagerFragment {

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Labels go in before pages, and label i selects page i, so the array order must match the
        // list below.
        setViewpagerChannel(R.array.tutu_game_channel);
        List<BaseFragment> fragmentList = new ArrayList<>();
        fragmentList.add(GameListFragment.newInstance());
        fragmentList.add(GameNewFragment.newInstance());
        fragmentList.add(GameClassifyFragment.newInstance());
        setViewPagerChannelPagerData(fragmentList);
    }

    @Override
    public String getFragmentTag() {
        return "GameFragment";
    }
}

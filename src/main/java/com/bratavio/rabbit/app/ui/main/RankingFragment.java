/*
 * Ranking tab: fills the BaseViewPagerFragment channel row from tutu_ranking_channel and fills the
 * pager with a game list, an app list and an AreaRankingFragment, in that order.
 */
package com.bratavio.rabbit.app.ui.main;

import android.os.Bundle;

import com.aizhi.android.fragment.base.BaseFragment;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.ui.main.ranking.AreaRankingFragment;
import com.bratavio.rabbit.app.ui.main.ranking.AreaRankingListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜
 */
public class RankingFragment extends BaseViewPagerFragment {
    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setViewpagerChannel(R.array.tutu_ranking_channel);
        List<BaseFragment> fragmentList = new ArrayList<>();
        // Both lists come from the same factory and differ only by the type string; each gets -1
        // as its second argument.
        fragmentList.add(AreaRankingListFragment.newInstance("game",-1));
        fragmentList.add(AreaRankingListFragment.newInstance("app",-1));
        fragmentList.add(AreaRankingFragment.newInstance());
        setViewPagerChannelPagerData(fragmentList);
    }

    @Override
    public String getFragmentTag() {
        return "RankingFragment";
    }
}

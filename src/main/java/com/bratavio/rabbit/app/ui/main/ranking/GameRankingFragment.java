/*
 * Shows the ranking list for the "game" tag, and logs its own analytics event on top of the base
 * class's logging.
 */
package com.bratavio.rabbit.app.ui.main.ranking;

import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

public class GameRankingFragment extends BasicRankingListFragment {


    public static GameRankingFragment newInstance() {
        GameRankingFragment gameRankingFragment = new GameRankingFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_RANKING_TYPE, FRAGMENT_TAG_GAME);
        gameRankingFragment.setArguments(bundle);
        return gameRankingFragment;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // No "position" argument is set, so the base class logs its position-0 event before this
        // one.
        super.initView(savedInstanceState);
        MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_15");
    }

    @Override
    public String getFragmentTag() {
        return "GameRankingFragment";
    }
}

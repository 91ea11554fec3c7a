/*
 * Builds the game list tab for the "select" table: the factory stores the list and table type in
 * the arguments, and initView adds an analytics event and then a header view on top of the
 * inherited list setup.
 */
package com.bratavio.rabbit.app.ui.main.gs;

import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

public class GameListFragment extends GSListFragment {

    public static GameListFragment newInstance() {
        GameListFragment gameListFragment = new GameListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("gs_type", "game_list");
        bundle.putString("table_type", "select");
        gameListFragment.setArguments(bundle);
        return gameListFragment;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_9");// 友盟统计
        initHeaderView();
    }

    @Override
    public String getFragmentTag() {
        // Returns the simple class name, "GameListFragment", so the tag follows any rename of the
        // class.
        return GameListFragment.class.getSimpleName();
    }
}

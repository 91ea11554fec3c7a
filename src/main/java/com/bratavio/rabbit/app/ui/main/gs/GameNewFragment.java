/*
 * Builds the game list tab for new releases, which matches the game "select" tab except that
 * table_type is "new" and no header view is added.
 */
package com.bratavio.rabbit.app.ui.main.gs;

import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

/**
 * 游戏新品
 */

public class GameNewFragment extends GSListFragment {

    public static GameNewFragment newInstance() {
        GameNewFragment gameNewFragment = new GameNewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("gs_type", "game_list");
        bundle.putString("table_type", "new");
        gameNewFragment.setArguments(bundle);
        return gameNewFragment;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // getActivity() is dereferenced here, so this only works while the fragment is attached.
        MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_10");// 友盟统计
    }

    @Override
    public String getFragmentTag() {
        return GameNewFragment.class.getSimpleName();
    }
}

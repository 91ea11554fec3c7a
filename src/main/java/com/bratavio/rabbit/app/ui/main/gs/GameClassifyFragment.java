/*
 * Game variant of the classify grid: newInstance stores CLASSIFY_TYPE_GAME as the table name, so
 * BasicClassifyFragment requests the game table.
 */
package com.bratavio.rabbit.app.ui.main.gs;

import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

public class GameClassifyFragment extends BasicClassifyFragment {

    public static GameClassifyFragment newInstance() {
        GameClassifyFragment gameClassifyFragment = new GameClassifyFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_CLASSIFY_TYPE, CLASSIFY_TYPE_GAME);
        gameClassifyFragment.setArguments(args);
        return gameClassifyFragment;
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Sent after super.initView, whether or not the table name was found.
        MobclickAgent.onEvent(getActivity().getApplicationContext(),"tutu3_event_11");
    }

    @Override
    public String getFragmentTag() {
        // Fixed tag string for this fragment type.
        return "GameClassifyFragment";
    }
}

/*
 * Forum plate for the game section: it gives BaseForumPlateFragment its title, header text, header
 * image, key PLATE_TYPE_GAME and request code "games".
 */
package com.bratavio.rabbit.app.ui.main.forum;

import android.os.Bundle;

import com.bratavio.rabbit.R;
import com.umeng.analytics.MobclickAgent;

public class GameForumPlateFragment extends BaseForumPlateFragment {

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // The event is logged after super.initView, so by then the plate view is built and its
        // first list request has already been issued.
        MobclickAgent.onEvent(getActivity().getApplicationContext(),"tutu3_event_23");
    }

    @Override
    public int getHeaderTitleResId() {
        return R.string.forum_plate_game_sign;
    }

    @Override
    public int getPlateHeaderIconResId() {
        return R.mipmap.bbs_bg_game;
    }

    @Override
    public String getPlateKey() {
        return PLATE_TYPE_GAME;
    }

    @Override
    public String getPlateCode() {
        return "games";
    }

    @Override
    public int getTitleResId() {
        return R.string.forum_plate_game;
    }
}

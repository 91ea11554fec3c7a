/*
 * Builds the app first-release tab like SoftForYouFragment but with table_type "new" and no header
 * view. initView records its own analytics event after the base setup.
 */
package com.bratavio.rabbit.app.ui.main.gs;

import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

/**
 * 应用首发
 */
public class SoftNewFragment extends GSListFragment {

    public static SoftNewFragment newInstance() {
        SoftNewFragment softNewFragment = new SoftNewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("gs_type", "app_list");
        // Only gs_type differs from GameNewFragment's arguments, which use game_list with the same
        // "new" table.
        bundle.putString("table_type", "new");
        softNewFragment.setArguments(bundle);
        return softNewFragment;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_13");// 友盟统计
    }

    @Override
    public String getFragmentTag() {
        return SoftNewFragment.class.getSimpleName();
    }
}

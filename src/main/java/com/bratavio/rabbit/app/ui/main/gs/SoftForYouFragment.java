/*
 * Builds the app "for you" tab: the factory stores app_list and foryou in the arguments. initView
 * runs the inherited list setup, records an analytics event, then adds the header view.
 */
package com.bratavio.rabbit.app.ui.main.gs;

import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

/**
 * 为你推荐
 */

public class SoftForYouFragment extends GSListFragment {

    public static SoftForYouFragment newInstance() {
        SoftForYouFragment softForYouFragment = new SoftForYouFragment();
        Bundle bundle = new Bundle();
        bundle.putString("gs_type", "app_list");
        bundle.putString("table_type", "foryou");
        softForYouFragment.setArguments(bundle);
        return softForYouFragment;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_12");// 友盟统计
        // Called after super.initView, so the base list setup has already run when the header is
        // added.
        initHeaderView();
    }

    @Override
    public String getFragmentTag() {
        return SoftForYouFragment.class.getSimpleName();
    }
}

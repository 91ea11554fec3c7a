/*
 * Shows the ranking list for the "app" tag, and logs its own analytics event on top of the base
 * class's logging.
 */
package com.bratavio.rabbit.app.ui.main.ranking;

import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

public class SoftRankingFragment extends BasicRankingListFragment {


    public static SoftRankingFragment newInstance() {
        SoftRankingFragment softRankingFragment = new SoftRankingFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_RANKING_TYPE, FRAGMENT_TAG_SOFT);
        softRankingFragment.setArguments(bundle);
        return softRankingFragment;
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        // No "position" argument is set, so the base class logs its position-0 event before this
        // one.
        super.initView(savedInstanceState);
        MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_16");
    }

    @Override
    public String getFragmentTag() {
        return "SoftRankingFragment";
    }
}

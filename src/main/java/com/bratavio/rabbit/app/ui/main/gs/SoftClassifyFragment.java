/*
 * Builds the app category screen: the factory passes "app" under extra_ranking to the shared
 * classify base class, and initView only adds an analytics event after the base setup.
 */
package com.bratavio.rabbit.app.ui.main.gs;

import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

public class SoftClassifyFragment extends BasicClassifyFragment {


    public static SoftClassifyFragment newInstance() {
        SoftClassifyFragment softClassifyFragment = new SoftClassifyFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extra_ranking", "app");
        softClassifyFragment.setArguments(bundle);
        return softClassifyFragment;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_14");// 友盟统计
    }

    @Override
    public String getFragmentTag() {
        // The tag is the simple class name, so each subclass of the same base gets its own tag.
        return SoftClassifyFragment.class.getSimpleName();
    }
}

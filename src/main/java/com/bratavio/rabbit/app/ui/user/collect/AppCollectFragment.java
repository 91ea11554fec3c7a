/*
 * Shows the app-type collection list. It logs an analytics event when its view is built, then lets
 * the shared collection base fragment load and bind app entries with its own empty-list text.
 */
package com.bratavio.rabbit.app.ui.user.collect;

import android.os.Bundle;

import com.bratavio.rabbit.R;
import com.umeng.analytics.MobclickAgent;

public class AppCollectFragment extends BasicCollectFragment {

    @Override
    protected void initView(Bundle savedInstanceState) {
        MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_45");
        super.initView(savedInstanceState);
    }

    @Override
    public int getCollectType() {
        return COLLECT_TYPE_APP;
    }

    @Override
    public int getEmptyTextResId() {
        return R.string.tutu_no_collect_app;
    }

    @Override
    public String getFragmentTag() {
        return "AppCollectFragment";
    }
}

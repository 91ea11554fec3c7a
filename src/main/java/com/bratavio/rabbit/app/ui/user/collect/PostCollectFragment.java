/*
 * Shows the post-type collection list. It logs an analytics event as its view is built and
 * supplies the post kind and empty-list text to the shared collection base fragment.
 */
package com.bratavio.rabbit.app.ui.user.collect;

import android.os.Bundle;

import com.bratavio.rabbit.R;
import com.umeng.analytics.MobclickAgent;

public class PostCollectFragment extends BasicCollectFragment {

    @Override
    protected void initView(Bundle savedInstanceState) {
        MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_47");
        super.initView(savedInstanceState);
    }

    @Override
    public int getCollectType() {
        return COLLECT_TYPE_POST;
    }

    @Override
    public int getEmptyTextResId() {
        return R.string.tutu_no_collect_card;
    }
}

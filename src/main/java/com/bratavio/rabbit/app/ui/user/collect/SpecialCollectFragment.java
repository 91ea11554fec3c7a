/*
 * Shows the special-type collection list. It logs an analytics event before the shared base builds
 * the view, and supplies its kind, empty-list text and fragment tag; special-kind requests also
 * carry the current user id.
 */
package com.bratavio.rabbit.app.ui.user.collect;

import android.os.Bundle;

import com.bratavio.rabbit.R;
import com.umeng.analytics.MobclickAgent;

public class SpecialCollectFragment extends BasicCollectFragment {

    @Override
    protected void initView(Bundle savedInstanceState) {
        MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_46");
        super.initView(savedInstanceState);
    }

    @Override
    public int getCollectType() {
        return COLLECT_TYPE_SPECIAL;
    }

    @Override
    public int getEmptyTextResId() {
        return R.string.tutu_no_collect_special;
    }

    @Override
    public String getFragmentTag() {
        return "SpecialCollectFragment";
    }
}

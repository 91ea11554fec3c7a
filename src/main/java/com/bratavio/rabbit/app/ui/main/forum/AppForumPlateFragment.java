/*
 * Forum plate for the app section: it gives BaseForumPlateFragment the title, header text, header
 * image, plate key PLATE_TYPE_APP and request code "apps" that it uses to build and load the
 * plate.
 */
package com.bratavio.rabbit.app.ui.main.forum;

import android.os.Bundle;

import com.bratavio.rabbit.R;
import com.umeng.analytics.MobclickAgent;

public class AppForumPlateFragment extends BaseForumPlateFragment {

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The analytics event is sent before super.initView, so it is recorded before the plate
        // list request starts.
        MobclickAgent.onEvent(getActivity().getApplicationContext(),"tutu3_event_24");
        super.initView(savedInstanceState);
    }

    @Override
    public int getHeaderTitleResId() {
        return R.string.forum_plate_app_sign;
    }

    @Override
    public int getPlateHeaderIconResId() {
        return R.mipmap.bbs_bg_app;
    }

    @Override
    public String getPlateKey() {
        return PLATE_TYPE_APP;
    }


    @Override
    public String getPlateCode() {
        return "apps";
    }

    @Override
    public int getTitleResId() {
        return R.string.forum_plate_app;
    }
}

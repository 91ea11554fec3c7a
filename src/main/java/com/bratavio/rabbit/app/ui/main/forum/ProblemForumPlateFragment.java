/*
 * Forum plate for the question section: it gives BaseForumPlateFragment the key PLATE_TYPE_PROBLEM
 * and request code "issues", and it hides the post button.
 */
package com.bratavio.rabbit.app.ui.main.forum;

import android.os.Bundle;

import com.bratavio.rabbit.R;
import com.umeng.analytics.MobclickAgent;

public class ProblemForumPlateFragment extends BaseForumPlateFragment {

    @Override
    protected void initView(Bundle savedInstanceState) {
        MobclickAgent.onEvent(getActivity().getApplicationContext(),"tutu3_event_25");
        super.initView(savedInstanceState);
        // This call must follow super.initView, which assigns postActionButton;
        // setPostActionVisible skips a null button, so an earlier call would leave the button
        // visible.
        setPostActionVisible(false);
    }

    @Override
    public int getHeaderTitleResId() {
        return R.string.forum_plate_problem_sign;
    }

    @Override
    public int getPlateHeaderIconResId() {
        return R.mipmap.bbs_bg_qa;
    }

    @Override
    public String getPlateKey() {
        return PLATE_TYPE_PROBLEM;
    }

    @Override
    public String getPlateCode() {
        return "issues";
    }

    @Override
    public int getTitleResId() {
        return R.string.forum_plate_problem;
    }
}

/*
 * Notification list page for forum messages: it logs an analytics event before the shared list
 * setup and asks for notifications of type "forum".
 */
package com.bratavio.rabbit.app.ui.notify;

import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

/**
 * description :论坛推送消息
 */
public class ForumNotifyFragment extends BasicNotifyFragment{

    @Override
    protected void initView(Bundle saveInstance) {
        // As in the app tab, the event is logged before super.initView starts the first request.
        MobclickAgent.onEvent(getActivity().getApplicationContext() , "tutu3_event_49");
        super.initView(saveInstance);
    }

    @Override
    public String getNotifyType() {
        return "forum";
    }

    public static ForumNotifyFragment newInstance(){
        return new ForumNotifyFragment();
    }
}

/*
 * Notification list page for application messages: it logs an analytics event, then runs the
 * shared list setup and asks for notifications of type "app".
 */
package com.bratavio.rabbit.app.ui.notify;

import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

/**
 * description :推送中心-应用消息
 */
public class AppNotifyFragment extends BasicNotifyFragment{

    /**
     * The analytics event is logged before super.initView, so it is recorded before the first
     * notification request starts.
     */
    @Override
    protected void initView(Bundle saveInstance) {
        MobclickAgent.onEvent(getActivity().getApplicationContext() , "tutu3_event_50");

        super.initView(saveInstance);
    }

    @Override
    public String getNotifyType() {
        return "app";
    }

    public static AppNotifyFragment newInstance(){
        return new AppNotifyFragment();
    }
}

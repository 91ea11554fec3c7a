/*
 * Notification list page for system messages: it asks for type "system" and logs its analytics
 * event after the shared setup has sent the first request.
 */
package com.bratavio.rabbit.app.ui.notify;

import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

/**
 * description : 系统消息
 */
public class SystemNotifyFragment extends BasicNotifyFragment{

    @Override
    protected void initView(Bundle saveInstance) {
        // Unlike the app and forum tabs, the parent setup runs first here, so the request goes out
        // before the event is logged.
        super.initView(saveInstance);
        MobclickAgent.onEvent(getActivity().getApplicationContext() , "tutu3_event_51");

    }

    @Override
    public String getNotifyType() {
        return "system";
    }

    public static SystemNotifyFragment newInstance(){
        return new SystemNotifyFragment();
    }
}

/*
 * Wraps the Umeng PushAgent in one shared instance and keeps four unread-message counts. init must
 * run first, since registerUMengPush uses the agent without a null check. Registration runs on a
 * new thread; on success it sets aliases and reports the device token to the server. A message
 * handler refreshes the counts from the server whenever a push notification is built, and the
 * result is announced as a NotifyNumEvent for listeners to read through the getters.
 */
package com.bratavio.rabbit.market.notify;

import android.app.Notification;
import android.content.Context;

import com.aizhi.android.net.NetListener;
import com.aizhi.android.utils.AppUtils;
import com.aizhi.android.utils.StringUtils;
import com.bratavio.rabbit.app.network.TutuNetApi;
import com.bratavio.rabbit.app.user.TutuUserManager;
import com.bratavio.rabbit.app.user.bean.TutuAccountInfo;
import com.bratavio.rabbit.market.activity.TutuNotifyMessageActivity;
import com.bratavio.rabbit.market.event.NotifyNumEvent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import io.reactivex.disposables.CompositeDisposable;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class PushManager {
    private static PushManager pushManager;

    private  Context mContext;

    private PushAgent pushAgent;

    /**
     * volatile makes a write from the network callback visible to any thread that reads the
     * getters.
     */
    private volatile int pushMessageTotalSize =0;

    private volatile int pushForumMessageSize =0;

    private volatile int pushAppMessageSize =0;

    private volatile int pushSystemMessageSize =0;

    private CompositeDisposable compositeDisposable;

    private PushManager(){

    }

    /**
     * Creates the instance on first call; init must follow before any push call.
     */
    public static PushManager getPushManager() {
        if (pushManager == null) {
            synchronized (PushManager.class) {
                pushManager = new PushManager();
            }
        }
        return pushManager;
    }

    /**
     * The agent and Context are set only when either is missing, so later calls keep the first
     * Context; every call still zeroes the counts.
     */
    public synchronized void init(Context context) {
        if (mContext == null || pushAgent == null) {
            mContext = context;
            pushAgent = PushAgent.getInstance(mContext);
        }
        resetPushMessageSize();
    }

    public void resetPushMessageSize(){
        pushMessageTotalSize =0;
        pushAppMessageSize =0;
        pushForumMessageSize =0;
        pushSystemMessageSize =0;
    }
    /**
     * Comes from the server's totalNum rather than being summed from the other three, so it can
     * differ from their sum.
     */
    public int getPushMessageTotalSize(){
       return    pushMessageTotalSize;
    }

    public void setPushAppMessageSize(int pushAppMessageSize) {
        this.pushAppMessageSize = pushAppMessageSize;
    }

    public void setPushForumMessageSize(int pushForumMessageSize) {
        this.pushForumMessageSize = pushForumMessageSize;
    }

    public void setPushMessageTotalSize(int pushMessageTotalSize) {
        this.pushMessageTotalSize = pushMessageTotalSize;
    }

    public void setPushSystemMessageSize(int pushSystemMessageSize) {
        this.pushSystemMessageSize = pushSystemMessageSize;
    }

    public int getPushAppMessageSize() {
        return pushAppMessageSize;
    }

    public int getPushForumMessageSize() {
        return pushForumMessageSize;
    }

    public int getPushSystemMessageSize() {
        return pushSystemMessageSize;
    }
    

    /**
     * Registration runs on a new thread, but the handlers below are installed at once on the
     * calling thread without waiting for it.
     */
    public void registerUMengPush(){
        Thread thread = new Thread() {
            @Override
            public void run() {
                pushAgent.register(new IUmengRegisterCallback() {
                    @Override
                    public void onSuccess(String deviceToken) {

                        // A logged-in user gets their ID as alias; otherwise the literal undefine
                        // is used under the same alias type.
                        if (TutuUserManager.getTutuUserManager().getUserId() != null) {
                            pushAgent.addAlias(TutuUserManager.getTutuUserManager().getUserId(), "TUTU_ANDROID_APP", new UTrack.ICallBack() {
                                @Override
                                public void onMessage(boolean isSuccess, String message) {

                                }
                            });
                        } else {
                            pushAgent.addAlias("undefine", "TUTU_ANDROID_APP", new UTrack.ICallBack() {
                                @Override
                                public void onMessage(boolean isSuccess, String message) {

                                }
                            });
                        }
                        
                        // The device token reaches the server and the language alias is added only
                        // after a successful register; onFailure leaves both undone.
                        TutuNetApi.getTutuNetApi().recordPushDevice(deviceToken,new NetListener());
                        String language = AppUtils.GetPushLanguageAlias(mContext);
                        pushAgent.addAlias(language, "TUTU_ANDROID_APP_BROADCAST",new UTrack.ICallBack() {
                            @Override
                            public void onMessage(boolean isSuccess, String message) {
                            }
                        });
                    }

                    @Override
                    public void onFailure(String code, String description) {
                    }
                });
            }
        };
        thread.start();
        pushNotifyClick();
    }

    private void pushNotifyClick(){
        UmengMessageHandler messageHandler = new UmengMessageHandler() {

            @Override
            public Notification getNotification(Context context, UMessage uMessage) {
                // Every arriving push triggers a count refresh before the default notification is
                // built, so the shown notification itself is unchanged.
                getPushUnReadSize();
                return super.getNotification(context, uMessage);
            }
        };
        pushAgent.setMessageHandler(messageHandler);
        UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler(){
            @Override
            public void dealWithCustomAction(Context context, UMessage uMessage) {
                // Maps the custom value to a message tab: forum opens 0, app 1, system 2; any
                // other value opens nothing.
                if (uMessage !=null){
                    if (StringUtils.isEquals( uMessage.custom,"custom_notify_forum")){
                        TutuNotifyMessageActivity.StartTutuNotifyMessageActivity(context,0);
                    } else if (StringUtils.isEquals(  uMessage.custom,"custom_notify_app")){
                        TutuNotifyMessageActivity.StartTutuNotifyMessageActivity(context,1);
                    }else if (StringUtils.isEquals(  uMessage.custom,"custom_notify_system")){
                        TutuNotifyMessageActivity.StartTutuNotifyMessageActivity(context,2);
                    }
                }
            }
        };
        pushAgent.setNotificationClickHandler(clickHandler);
    }

    /**
     * 已登录时为用户添加推送别名，未登录时删除该别名。
     */
    public void resetPushAliasByUser( TutuAccountInfo accountInfo){
        // The branch depends on whether an account is selected, not on accountInfo; for example,
        // after logout with accountInfo holding user 42, the alias 42 is deleted. A null agent,
        // null account info or blank user ID does nothing in either branch.
        if(TutuUserManager.getTutuUserManager().getSelectedAccount()!=null){
            if(pushAgent!=null && accountInfo!=null && !StringUtils.isBlank(accountInfo.getUserId())){
                pushAgent.addAlias(accountInfo.getUserId(), "TUTU_ANDROID_APP", new UTrack.ICallBack() {
                    @Override
                    public void onMessage(boolean isSuccess, String message) {

                    }
                });
            }
        }else{
            if(pushAgent!=null && accountInfo!=null && !StringUtils.isBlank(accountInfo.getUserId())) {
                pushAgent.deleteAlias(accountInfo.getUserId(), "TUTU_ANDROID_APP", new UTrack.ICallBack() {
                    @Override
                    public void onMessage(boolean isSuccess, String message) {

                    }
                });
            }
        }
    }



    public void getPushUnReadSize(){
        // Created lazily, so a call after onDestroy starts a fresh container.
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        TutuNetApi.getTutuNetApi().getMessageNumber(compositeDisposable, new NetListener() {
            @Override
            public void onResponse(int code, JSONObject jsonObject, String msg) {
                // Only code 1 with a body fills the counts; any other reply zeroes all four.
                // NotifyNumEvent is posted either way so listeners re-read the getters.
                if (code == 1 && jsonObject != null) {
                   formatMessageNumber(jsonObject);
                } else {
                    resetPushMessageSize();
                }
                EventBus.getDefault().post(new NotifyNumEvent());
            }
        });
    }

    private void formatMessageNumber(JSONObject jsonObject) {
        // optInt gives 0 for a missing key: {"appNum":2,"totalNum":5} sets app 2, forum 0, system
        // 0 and total 5.
        pushAppMessageSize = jsonObject.optInt("appNum");
        pushForumMessageSize = jsonObject.optInt("forumNum");
        pushSystemMessageSize = jsonObject.optInt("sysNum");
        pushMessageTotalSize = jsonObject.optInt("totalNum");
    }

    public void onDestroy() {
        // dispose cancels pending count requests; the field is nulled because a disposed container
        // would immediately dispose anything added later, so getPushUnReadSize needs a new one.
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
            compositeDisposable.clear();
            compositeDisposable =null;
        }
    }
}

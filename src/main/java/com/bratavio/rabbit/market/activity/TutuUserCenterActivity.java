/*
 * A user-centre screen that opens one of several fragments, chosen by the integer "type" extra. It
 * also acts as the view for a collection presenter. Only the sync callbacks are handled: progress,
 * error, and a success that posts a SyncCollectEvent on the default EventBus for other parts of
 * the app to react to. The sync starts from a confirmation dialog, whose confirm callback calls
 * the presenter. Share activity results are forwarded to UMShareAPI, and back always closes the
 * whole screen.
 */
package com.bratavio.rabbit.market.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.aizhi.android.fragment.base.BaseFragment;
import com.aizhi.android.utils.ToastUtils;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.mvp.presenter.CollectPresenter;
import com.bratavio.rabbit.app.mvp.view.ICollectView;
import com.bratavio.rabbit.app.ui.basic.TutuAbsFragmentActivity;
import com.bratavio.rabbit.app.ui.dialog.SyncCollectDialog;
import com.bratavio.rabbit.app.ui.user.FeedbackMainFragment;
import com.bratavio.rabbit.app.ui.user.MyCollectFragment;
import com.bratavio.rabbit.app.ui.user.PersonalInformationFragment;
import com.bratavio.rabbit.app.ui.user.UserCenterFragment;
import com.bratavio.rabbit.app.uibean.CollectNetResult;
import com.bratavio.rabbit.market.event.SyncCollectEvent;
import com.bratavio.rabbit.market.notify.PushManager;
import com.umeng.socialize.UMShareAPI;

import org.greenrobot.eventbus.EventBus;

/**
 * 用户中心界面
 */
public class TutuUserCenterActivity extends TutuAbsFragmentActivity implements ICollectView,
        SyncCollectDialog.OnSyncCollectDialogListener {

    private BaseFragment userCenterFragment;

    private CollectPresenter collectPresenter;

    /**
     * Left empty and without a call to super, so the base class's configuration step does not run
     * for this screen.
     */
    @Override
    protected void initConfigure(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        collectPresenter = new CollectPresenter(this, this);
        userCenterFragment = new UserCenterFragment();
        // Requests the count of unread push messages when the screen opens.
        PushManager.getPushManager().getPushUnReadSize();// 获取未读信息

        // type selects the first fragment: none (startUserCenterActivity) shows the user centre,
        // 0 collections, 1 feedback, and any other value personal information.
        int type = getIntent().getIntExtra("type", -1);
        if (type == -1) {
            gotoFragment(userCenterFragment, null);
        } else if (type == 0) {
            gotoFragment(new MyCollectFragment(), null);
        } else if (type == 1) {
            gotoFragment(new FeedbackMainFragment(), null);
        } else {
            gotoFragment(new PersonalInformationFragment(), null);
        }
    }

    @Override
    protected int getReplaceFragmentID() {
        return R.id.tutu_user_center_content;
    }


    /**
     * Starts the screen on the fragment chosen by type, using the mapping described in `initView`.
     */
    public static void startActivity(Activity activity, int type) {
        Intent intent = new Intent(activity, TutuUserCenterActivity.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }


    /**
     * Starts without a type, so the user centre opens.
     */
    public static void startUserCenterActivity(Activity activity) {
        Intent intent = new Intent(activity, TutuUserCenterActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Shows the sync confirmation dialog with this activity as its listener, so confirming it ends
     * in `syncCollect`.
     */
    public void showSyncCollectDialog() {
        showSyncCollectDialog(this);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.tutu_user_center_activity_layout;
    }

    @Override
    public Context getContext() {
        // Returns the application context, so toasts and `UMShareAPI` get an app-wide context
        // rather than this activity.
        return getApplicationContext();
    }

    @Override
    public void showSyncCollectProgress() {
        showLoadingProgress(0, false);
    }

    @Override
    public void syncCollectError(String errorMessage) {
        dismissLoadingProgress();
        ToastUtils.createToast().show(getContext(), errorMessage);
    }

    @Override
    public void syncCollectSuccess() {
        dismissLoadingProgress();
        SyncCollectEvent event = new SyncCollectEvent();
        // Subscribers receive the flag set to true to signal that the sync finished.
        event.isSyncCollect = true;
        EventBus.getDefault().post(event);
    }

    @Override
    public void syncCollect() {
        collectPresenter.syncCollect();
    }

    @Override
    public void cancelSyncCollect() {

    }

    @Override
    public void onBackPressed() {
        // Calls `finish` directly, bypassing the base class's back handling, so back closes the
        // whole screen whichever fragment is shown.
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results to the Umeng share SDK so its share or login flows can complete.
        UMShareAPI.get(getContext()).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Collection list and save callbacks are not used on this screen.
     */
    @Override
    public void bindCollectData(CollectNetResult netResult) {

    }

    @Override
    public void getCollectListProgress() {

    }

    @Override
    public void getCollectListError(String errorMessage) {

    }

    @Override
    public void saveCollectProgress() {

    }

    @Override
    public void saveCollectSuccess(String appID) {

    }

    @Override
    public void saveCollectError(String errorMessage) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        collectPresenter.cancelAllRequest();
    }
}

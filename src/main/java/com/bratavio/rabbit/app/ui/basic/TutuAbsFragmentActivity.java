/*
 * Base activity that starts the push agent, builds a DialogFactory in initView and routes every
 * show and dismiss dialog call through it. Fragment navigation goes through the base class's
 * removeFragment and replaceFragment with slide animations. Each navigation records a start time,
 * and canDoOnBackPressed refuses back presses within 300 ms of it. finish also plays a slide-out
 * animation.
 */
package com.bratavio.rabbit.app.ui.basic;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.aizhi.android.activity.base.BaseFragmentActivity;
import com.aizhi.android.fragment.base.BaseFragment;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.ui.dialog.DeleteDialog;
import com.bratavio.rabbit.app.ui.dialog.DialogFactory;
import com.bratavio.rabbit.app.ui.dialog.ForumPostClassifyDialog;
import com.bratavio.rabbit.app.ui.dialog.ModifyUserGenderDialog;
import com.bratavio.rabbit.app.ui.dialog.ModifyUserIconDialog;
import com.bratavio.rabbit.app.ui.dialog.ModifyUserNameDialog;
import com.bratavio.rabbit.app.ui.dialog.SyncCollectDialog;
import com.umeng.message.PushAgent;

public abstract class TutuAbsFragmentActivity extends BaseFragmentActivity {
    /**
     * Null until initView runs, so the dialog methods below need initView to have run first.
     */
    private DialogFactory dialogFactory;
    // 动画起始时间
    private  long fragmentStartTime = 0;
    // 设置动画执行时间
    private long fragmentAnimDuration = 300;

    @Override
    protected void initConfigure(Bundle savedInstanceState) {
        // The base configuration runs before the push agent is told of app start; this happens on
        // each creation of any subclass activity.
        super.initConfigure(savedInstanceState);
        //推送启动
        PushAgent.getInstance(getApplicationContext()).onAppStart();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        dialogFactory = new DialogFactory(getSupportFragmentManager());
    }

    /**
     * 防止连击
     */
    public boolean canDoOnBackPressed() {
        // E.g. with the 300 ms duration and a last stamp at 1000 ms, a call at 1200 returns false
        // and keeps the stamp, while one at 1301 returns true and restamps, so rapid presses pass
        // once per window.
        if (System.currentTimeMillis() - fragmentStartTime > fragmentAnimDuration) {
            fragmentStartTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    public void gotoFragment(BaseFragment to, BaseFragment from) {
        gotoFragment(to, from, null);
    }

    public void gotoFragment(BaseFragment to, BaseFragment from, Bundle bundle) {
        // Stamping here makes canDoOnBackPressed refuse a back press during the transition
        // animation.
        fragmentStartTime = System.currentTimeMillis();
        // Refreshes the supportFragmentManager field inherited from the base class before removing
        // and replacing.
        supportFragmentManager = getSupportFragmentManager();
        if (from != null) {
            // 移除掉上个Fragment
            removeFragment(from, R.anim.out_to_left, R.anim.out_to_left, R.anim.out_to_left, R.anim.out_to_left);
            // Pops back stack entries down to and including the one named by the outgoing
            // fragment's tag, so back does not return to it.
            getSupportFragmentManager().popBackStack(from.getFragmentTag(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        // 显示新的Fragment
        replaceFragment(to, bundle == null ? new Bundle() : bundle, true,
                R.anim.in_from_right, R.anim.out_to_left, R.anim.in_from_left, R.anim.out_to_right);
    }

    /**
     * Navigates without removing any current fragment, using caller-chosen animation resources; a
     * null bundle becomes an empty Bundle.
     */
    public void gotoFragment(BaseFragment to, Bundle bundle,
                             int inAnimation,
                             int outAnimation,
                             int popInAnimation,
                             int popOutAnimation) {
        fragmentStartTime = System.currentTimeMillis();
        replaceFragment(to, bundle == null ? new Bundle() : bundle, true, inAnimation, outAnimation, popInAnimation, popOutAnimation);
    }

    /*
    * 显示加载进度框
    * */
    public void showLoadingProgress(int titleRes, boolean cancelable) {
        String title = null;
        // A titleRes of 0 or below means no title, so the factory receives null.
        if (titleRes > 0) {
            title = getString(titleRes);
        }
        dialogFactory.showLoadingDialog(title, cancelable);
    }

    /*
    * 显示删除对话框
    * */
    public void showDeleteDialog(String title, int hintRes, int confirmRes, DeleteDialog.OnDeleteDialogClickListener onClickListener) {
        // Both resource ids are resolved with getString, so each must name an existing string.
        dialogFactory.showDeleteDialog(title, getString(hintRes), getString(confirmRes), onClickListener);
    }

    /*
    * 修改用户头像
    * */
    public void showModifyUserIconDialog(ModifyUserIconDialog.OnModifyUserIconClickListener listener) {
        dialogFactory.showModifyUserIconDialog(listener);
    }

    /*
    * 修改用户昵称
    * */
    public void showModifyUserNameDialog(ModifyUserNameDialog.OnModifyUserNameClickListener listener) {
        dialogFactory.showModifyUserNameDialog(listener);
    }

    /*
    * 修改用户性别
    * */
    public void showModifyUserGenderDialog(int gender, ModifyUserGenderDialog.OnModifyUserGenderClickListener listener) {
        dialogFactory.showModifyUserGenderDialog(gender, listener);
    }

    public void dismissModifyUserGenderDialog() {
        dialogFactory.dismissModifyGenderDialog();
    }

    public void dismissModifyUserNameDialog() {
        dialogFactory.dismissModifyUserNameDialog();
    }

    public void dismissLoadingProgress() {
        dialogFactory.dismissLoadingDialog();
    }

    /*
    * 显示同步收藏对话框
    * */
    public void showSyncCollectDialog(SyncCollectDialog.OnSyncCollectDialogListener onSyncCollectDialogListener) {
        dialogFactory.showSyncCollectDialog(onSyncCollectDialogListener);
    }

    /*
    * 显示论坛帖子分类对话框
    * */
    public void showForumClassifyDialog(int forumId, ForumPostClassifyDialog.OnSelectForumClassifyListener onSelectForumClassifyListener) {
        dialogFactory.showForumClassifyDialog(forumId, onSelectForumClassifyListener);
    }

    public void dismissSyncCollectDialog() {
        dialogFactory.dismissSyncCollectDialog();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so that closing uses the same left-in, right-out slides as a
        // pop in gotoFragment.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }
}

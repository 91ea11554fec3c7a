/*
 * Lists the saved accounts and lets the user add, switch, remove or log out of them. initAccount
 * rebuilds one SwitchAccountView per stored account during setup, on every resume and after a
 * login. Edit mode has no field of its own: it is read from the editor button's text, which
 * changeEditorStatus toggles together with each row's edit state. Picking another account sends a
 * multi-login through AccountLoginPresenter. Logging out goes through a confirmation dialog and a
 * logout request, and then logOutSuccess removes the account, posts it on the event bus and drops
 * its row.
 */
package com.bratavio.rabbit.app.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aizhi.android.decode.DecodeUtils;
import com.aizhi.android.tool.db.SystemShared;
import com.aizhi.android.utils.StringUtils;
import com.aizhi.android.utils.ToastUtils;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.core.ServerTimeManager;
import com.bratavio.rabbit.app.mvp.presenter.AccountLoginPresenter;
import com.bratavio.rabbit.app.mvp.view.IAccountLoginView;
import com.bratavio.rabbit.app.ui.basic.AbsUserFragment;
import com.bratavio.rabbit.app.ui.dialog.DeleteDialog;
import com.bratavio.rabbit.app.user.AccountNetResult;
import com.bratavio.rabbit.app.user.TutuUserManager;
import com.bratavio.rabbit.app.user.bean.TutuAccountInfo;
import com.bratavio.rabbit.app.view.account.SwitchAccountView;
import com.bratavio.rabbit.market.activity.TutuUserActivity;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

/**
 * 切换账号
 */
public class SwitchAccountFragment extends AbsUserFragment implements View.OnClickListener, SwitchAccountView.OnRemoveAccountListener, IAccountLoginView, DeleteDialog.OnDeleteDialogClickListener {
    /**
     * Holds one row per account, and removals check its child count.
     */
    private LinearLayout accountLayout;
    private TextView editorView;
    private AccountLoginPresenter accountLoginPresenter;

    @Override
    public int getLayoutID() {
        return R.layout.tutu_switch_account_ui_layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        accountLoginPresenter = new AccountLoginPresenter(this);
        accountLayout = (LinearLayout) findViewById(R.id.tutu_switch_account_user_layout);
        // The text of this button also serves as the edit-mode flag that isEditorAccountStatus
        // reads.
        editorView = (TextView) findViewById(R.id.tutu_switch_account_editor);
        editorView.setOnClickListener(this);
        findViewById(R.id.tutu_switch_add_account).setOnClickListener(this);
        findViewById(R.id.tutu_switch_exit_account).setOnClickListener(this);
        initAccount();
    }

    void initAccount() {
        // The layout is cleared first so that rebuilding on resume or after a login does not
        // duplicate rows.
        accountLayout.removeAllViews();
        for (TutuAccountInfo userInfo : TutuUserManager.getTutuUserManager().getAccountList()) {
            SwitchAccountView switchAccountView = SwitchAccountView.newInstance(getContext(), this);
            switchAccountView.setUser(userInfo);
            // Each row is inserted at index 0, so rows appear in reverse list order: accounts A,
            // B, C are shown as C, B, A.
            accountLayout.addView(switchAccountView, 0);
            // New rows take the current edit state, so a rebuild during editing keeps the rows in
            // edit mode.
            switchAccountView.changeEditor(isEditorAccountStatus());
        }
    }

    void changeEditorStatus() {
        // When the manager holds no accounts, edit mode is forced off whatever the current state.
        if (TutuUserManager.getTutuUserManager().getAccountSize() > 0) {
            //如果不是编辑状态
            if (!isEditorAccountStatus()) {
                changeAccountEditorStatus(true);
                editorView.setText(R.string.nav_finish);
            } else {
                changeAccountEditorStatus(false);
                editorView.setText(R.string.nav_editor);
            }
        } else {//当item为0，无法编辑设置不能编辑
            changeAccountEditorStatus(false);
            editorView.setText(R.string.nav_editor);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //刷新界面
        initAccount();
    }

    boolean isEditorAccountStatus() {
        // Any text other than the nav_editor string counts as editing, so once the text is
        // nav_finish this returns true.
        return !StringUtils.isEquals(editorView.getText().toString(), getString(R.string.nav_editor));
    }

    void changeAccountEditorStatus(boolean editorStatus) {
        for (int i = 0; i < accountLayout.getChildCount(); i++) {
            // Children that are not account rows are skipped.
            if (accountLayout.getChildAt(i) instanceof SwitchAccountView) {
                SwitchAccountView switchAccountView = (SwitchAccountView) accountLayout.getChildAt(i);
                switchAccountView.changeEditor(editorStatus);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_switch_add_account) {//添加账号
            // Records an analytics event, then opens the login screen to add an account.
            MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_57");
            TutuUserActivity.startUserActivity(getActivity());
        } else if (v.getId() == R.id.tutu_switch_account_editor) {//编辑账号
            changeEditorStatus();
        } else if (v.getId() == R.id.tutu_switch_exit_account) {//退出登录
            // If no account is selected, only a toast is shown.
            if (TutuUserManager.getTutuUserManager().getSelectedAccount() != null) {
                // This flag is stored as false before the dialog appears, so it stays false even
                // if the user cancels.
                SystemShared.saveValue(getContext(), "isVip", false);
                // The dialog answers through confirmDelete or cancelDelete.
                getTutuBasicActivity().showDeleteDialog("logout_tag", R.string.exit_account_dialog_title, R.string.exit_account_dialog_tips, this);
            } else {
                ToastUtils.createToast().show(getContext(), R.string.exit_account_not_exists);
            }
        }
    }

    @Override
    public void onRemove(SwitchAccountView switchAccountView) {
        Object tag = switchAccountView.getTag();
        // Rows that carry no account info tag are ignored.
        if (tag != null && tag instanceof TutuAccountInfo) {
            TutuAccountInfo tutuAccountInfo = (TutuAccountInfo) tag;
            // Removing the logged-in account goes through the logout confirmation instead of being
            // removed directly.
            if (TutuUserManager.getTutuUserManager().isLoginUser(tutuAccountInfo.getUserId())) {
                getTutuBasicActivity().showDeleteDialog("logout_tag", R.string.exit_account_dialog_title, R.string.exit_account_dialog_tips, this);
            } else {
                TutuUserManager.getTutuUserManager().removeAccount(tutuAccountInfo.getUserId());
                accountLayout.removeView(switchAccountView);
                // Once the last row is gone, changeEditorStatus resets the button to nav_editor if
                // the manager has no accounts left.
                if (accountLayout.getChildCount() == 0) {
                    changeEditorStatus();
                }
            }
        }
    }

    @Override
    public void onSwitchAccount(SwitchAccountView switchAccountView) {
        Object tag = switchAccountView.getTag();
        if (tag != null && tag instanceof TutuAccountInfo) {
            TutuAccountInfo tutuAccountInfo = (TutuAccountInfo) tag;
            TutuAccountInfo currentAccount = TutuUserManager.getTutuUserManager().getSelectedAccount();
            // A login is sent only when no account is selected or the tapped user id differs.
            // Tapping the current account does nothing. The code sent with the uid is built by
            // DecodeUtils from the server running time, the access token and the uid.
            if (currentAccount == null || !StringUtils.isEquals(currentAccount.getUserId(), tutuAccountInfo.getUserId())) {
                //选择新的账号登录
                accountLoginPresenter.sendMultipleLogin(tutuAccountInfo.getTutuUid(),
                        DecodeUtils.GetWebViewCode(ServerTimeManager.getManager().getRunningTime(),
                                tutuAccountInfo.getAccessToken(),
                                tutuAccountInfo.getTutuUid()
                        ));
            } else {
                //当前账号不作处理
            }
        }
    }

    @Override
    public void hideProgress() {
        dismissLoadingDialog();
    }

    @Override
    public void showProgress() {
        // A loading dialog is shown while the request runs and is dismissed in hideProgress.
        showLoadingDialog(0, false);
    }

    @Override
    public void onAccountFailed(String msg) {
        ToastUtils.createToast().show(getContext(), msg);
    }

    @Override
    public void loginSuccess(AccountNetResult result) {
        // The account that just logged in is stored, and then the rows are rebuilt from the
        // manager's list.
        TutuUserManager.getTutuUserManager().addAccount(result.tutuAccountInfo, true);
        //刷新界面
        initAccount();
    }

    /**
     * 重置状态，移除账号
     */
    @Override
    public void logOutSuccess() {
        // The selected account is read before it is removed, because it is needed both for the
        // event and to find its row.
        TutuAccountInfo currentAccount = TutuUserManager.getTutuUserManager().getSelectedAccount();
        if (currentAccount != null) {
            TutuUserManager.getTutuUserManager().removeAccount(currentAccount.getUserId());
            // The removed account object is posted on the default bus so that subscribers
            // elsewhere can react to the logout.
            EventBus.getDefault().post(currentAccount);
            for (int i = 0; i < accountLayout.getChildCount(); i++) {
                View childView = accountLayout.getChildAt(i);
                if (childView instanceof SwitchAccountView) {
                    Object tag = childView.getTag();
                    if (tag != null && tag instanceof TutuAccountInfo) {
                        // Rows are matched by user id. Only the first match is removed, and the
                        // method then returns.
                        if (StringUtils.isEquals(((TutuAccountInfo) tag).getUserId(), currentAccount.getUserId())) {
                            accountLayout.removeView(childView);
                            if (accountLayout.getChildCount() == 0) {
                                changeEditorStatus();
                            }
                            return;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending login and logout requests are cancelled after the superclass teardown.
        accountLoginPresenter.cancelAllRequest();
    }

    @Override
    public void confirmDelete() {
        // The logout acts on the selected account, whichever button opened the dialog.
        TutuAccountInfo currentAccount = TutuUserManager.getTutuUserManager().getSelectedAccount();
        if (currentAccount != null) {
            accountLoginPresenter.sendTutuLogout(currentAccount.getTutuUid());
        }
    }

    /**
     * Cancelling changes nothing further, although the isVip flag was already cleared before the
     * dialog was shown.
     */
    @Override
    public void cancelDelete() {

    }


    @Override
    public String getFragmentTag() {
        return "SwitchAccountFragment";
    }
}

/*
 * Lets a user sign in with a user name and password, or leave for registration or password
 * recovery. Both text fields share one watcher that enables the login button only while neither is
 * empty; the button, or the keyboard's Go action on the password field, calls sendLogin, which
 * passes the raw text to AccountLoginPresenter. The presenter reports back through the
 * IAccountLoginView callbacks: progress dialogs, a toast on failure, and on success the account is
 * stored and the host activity finished. An AuthLoginInfo posted on the default EventBus also
 * finishes the activity, so the bus registration made in initConfigure must be undone in
 * onDestroy.
 */
package com.bratavio.rabbit.app.ui.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.aizhi.android.utils.StringUtils;
import com.aizhi.android.utils.ToastUtils;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.mvp.presenter.AccountLoginPresenter;
import com.bratavio.rabbit.app.mvp.presenter.AuthLoginPresenter;
import com.bratavio.rabbit.app.mvp.view.IAccountLoginView;
import com.bratavio.rabbit.app.mvp.view.IAuthLoginView;
import com.bratavio.rabbit.app.ui.basic.AbsUserFragment;
import com.bratavio.rabbit.app.user.AccountNetResult;
import com.bratavio.rabbit.app.user.TutuUserManager;
import com.bratavio.rabbit.app.user.bean.AuthLoginInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class UserLoginFragment extends AbsUserFragment implements View.OnClickListener, IAccountLoginView, IAuthLoginView {
    private EditText userNameEditText;
    private EditText passwordEditText;
    private Button   loginBtn;
    private ImageView showPassword;
    /**
     * Flipped by the eye icon and handed to setPasswordShow; starting false means the password
     * field opens masked.
     */
    private boolean        isShowPassword = false;
    private AccountLoginPresenter accountLoginPresenter;
    private AuthLoginPresenter authLoginPresenter;
    /**
     * One instance is attached to both fields, so the enable check must read both fields rather
     * than the changed text it is given.
     */
    private UserEditorChangeListener userEditorChangeListener;

    @Override
    public String getFragmentTag() {
        return "UserLoginFragment";
    }

    @Override
    protected void initConfigure(Bundle savedInstanceState) {
        super.initConfigure(savedInstanceState);
        // Subscribes onAuthLoginEvent. This must stay paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_user_login_layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Both presenters exist only after initView; onDestroy calls cancelAllRequest on them and
        // so relies on this having run.
        accountLoginPresenter = new AccountLoginPresenter(this);
        authLoginPresenter = new AuthLoginPresenter(this);
        findViewById(R.id.tutu_login_widget_back).setOnClickListener(this);
        findViewById(R.id.tutu_user_forget_password).setOnClickListener(this);
        userNameEditText = (EditText) findViewById(R.id.tutu_login_edit_user_name);
        passwordEditText = (EditText) findViewById(R.id.tutu_login_edit_password);
        loginBtn = (Button) findViewById(R.id.tutu_user_login_button);
        loginBtn.setOnClickListener(this);
        showPassword = (ImageView) findViewById(R.id.tutu_login_show_password);
        showPassword.setOnClickListener(this);
        findViewById(R.id.tutu_login_register_user).setOnClickListener(this);
        passwordEditText.setImeOptions(EditorInfo.IME_ACTION_GO);
        userEditorChangeListener = new UserEditorChangeListener();
        userNameEditText.addTextChangedListener(userEditorChangeListener);
        passwordEditText.addTextChangedListener(userEditorChangeListener);
        // Go calls sendLogin directly, so it is not gated by the login button's clickable state
        // and can send empty fields; returning true consumes the action, and other actions return
        // false for default handling.
        passwordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    sendLogin();
                    return true;
                }
                return false;
            }
        });
        // Applies the initial masked state and a disabled button, since the watcher only runs once
        // text changes.
        setPasswordShow(isShowPassword);
        setLoginButtonClickable(false);
    }

    void sendLogin() {
        // Hides the keyboard before the request starts; the text is sent untrimmed and unchecked,
        // leaving validation to the presenter.
        setKeyBroadHid(passwordEditText.getWindowToken());
        accountLoginPresenter.sendTutuLogin(userNameEditText.getText().toString(), passwordEditText.getText().toString());
    }

    void setPasswordShow(boolean isShow) {
        // The icon shows the opposite action: an open eye while the text is masked, a closed eye
        // while it is visible.
        showPassword.setImageResource(!isShow?R.mipmap.login_ic_eye_open:R.mipmap.login_ic_eye_close);
        passwordEditText.setInputType(isShow ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        // Changing the input type can move the cursor, so it is put back at the end; text that is
        // empty or only spaces is skipped.
        if (!StringUtils.isBlank(passwordEditText.getText().toString())) {
            passwordEditText.setSelection(passwordEditText.getText().toString().length());
        }
    }

    void setLoginButtonClickable(boolean isClickable) {
        // Clickability and background change together, so the button's look always matches whether
        // taps reach onClick.
        loginBtn.setClickable(isClickable);
        if (isClickable)
            loginBtn.setBackgroundResource(R.drawable.tutu_user_center_button_pressed_selector);
        else
            loginBtn.setBackgroundResource(R.drawable.tutu_user_center_button_unpressed_background);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_login_widget_back) {
            getTutuBasicActivity().onBackPressed();
        } else if (v.getId() == R.id.tutu_login_show_password) {
            isShowPassword = !isShowPassword;
            setPasswordShow(isShowPassword);
        } else if (v.getId() == R.id.tutu_login_register_user) { // 跳转注册界面
            getTutuBasicActivity().gotoFragment(new UserRegisterEmailFragment(), null);
        } else if (v.getId() == R.id.tutu_user_login_button) {
            sendLogin();
        } else if (v.getId() == R.id.tutu_user_forget_password) {
            getTutuBasicActivity().gotoFragment(new FindPasswordFragment(), null);
        }
    }

    /**
     * Receives every AuthLoginInfo posted on the default bus while registered, whatever screen
     * posted it, and closes the host activity.
     */
    @Subscribe()
    public void onAuthLoginEvent(AuthLoginInfo info) {
        getTutuBasicActivity().finish();
    }

    @Override
    public void hideProgress() {
        dismissLoadingDialog();
    }

    @Override
    public void showProgress() {
        showLoadingDialog(0, false);
    }

    @Override
    public void onAccountFailed(String tipsMessage) {
        ToastUtils.createToast().show(getContext(), tipsMessage);
    }

    @Override
    public void loginSuccess(AccountNetResult result) {
        // The account is stored before the activity finishes, so whatever screen shows next can
        // already see it.
        TutuUserManager.getTutuUserManager().addAccount(result.tutuAccountInfo, true);
        getTutuBasicActivity().finish();
    }

    @Override
    public void bindAuthLoginAccount(AuthLoginInfo info) {

    }

    @Override
    public void showAuthLoginProgress() {
        showLoadingDialog(0, false);
    }

    @Override
    public void hideAuthLoginProgress() {
        // Shares the account-login dismiss path, so either presenter's hide call closes the same
        // loading dialog.
        hideProgress();
    }

    @Override
    public void showAuthLoginError(String errorTips) {
        ToastUtils.createToast().show(getContext(), errorTips);
    }

    @Override
    public void logOutSuccess() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here balances the register in initConfigure; the request cancellations
        // after it apply to both presenters.
        EventBus.getDefault().unregister(this);
        authLoginPresenter.cancelAllRequest();
        accountLoginPresenter.cancelAllRequest();

    }

    private class UserEditorChangeListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Example: user name "bob" and password "" give false, so the button stays disabled;
            // typing one password character re-runs this check and enables it.
            if (!StringUtils.isEmpty(userNameEditText.getText().toString()) && !StringUtils.isEmpty(passwordEditText.getText().toString())) {
                setLoginButtonClickable(true);
            } else {
                setLoginButtonClickable(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}

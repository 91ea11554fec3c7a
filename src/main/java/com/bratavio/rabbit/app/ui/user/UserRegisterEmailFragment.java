/*
 * Registers a new account from an email address, a code sent to that address, and a password.
 * Typing in any of the three fields re-runs one watcher, which enables the register button only
 * when the email passes isEmailAddress and the code and password are non-empty, and refreshes the
 * get-code button. Code requests go through GetVerificationCodePresenter; on success the result is
 * stored in the VerificationCodeManager singleton under the key "register_email", and each
 * countdown tick calls onCodeCountDown, which reads the remaining seconds for that key back into
 * the button label. Registration goes through RegisterUserPresenter, whose success stores the
 * account and closes the screen. The manager registration in initView and the presenter requests
 * are all released in onDestroy.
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
import com.bratavio.rabbit.app.mvp.presenter.GetVerificationCodePresenter;
import com.bratavio.rabbit.app.mvp.presenter.RegisterUserPresenter;
import com.bratavio.rabbit.app.mvp.view.IAccountLoginView;
import com.bratavio.rabbit.app.mvp.view.IGetVerificationCodeView;
import com.bratavio.rabbit.app.ui.basic.AbsUserFragment;
import com.bratavio.rabbit.app.user.AccountNetResult;
import com.bratavio.rabbit.app.user.TutuUserManager;
import com.bratavio.rabbit.app.user.verification.VerificationCodeBean;
import com.bratavio.rabbit.app.user.verification.VerificationCodeManager;

public class UserRegisterEmailFragment extends AbsUserFragment implements View.OnClickListener, IGetVerificationCodeView, VerificationCodeManager.OnVerificationCodeCountDownListener, IAccountLoginView {

    private EditText emailInput;
    private EditText verificationCodeInput;
    private EditText passwordInput;
    private Button   registerButton;
    private Button   getCodeButton;
    private ImageView showPassword;
    /**
     * Left at the Java default false, so the password starts masked until the eye icon is tapped.
     */
    private boolean        isPasswordShow;
    private RegisterEditorChangeListener registerEditorChangeListener;
    private RegisterUserPresenter        registerUserPresenter;
    private GetVerificationCodePresenter getVerificationCodePresenter;

    @Override
    public String getFragmentTag() {
        return "UserRegisterEmailFragment";
    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_user_register_email_layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Both presenters are created here and cancelled in onDestroy, which therefore needs
        // initView to have run.
        registerUserPresenter = new RegisterUserPresenter(this);
        getVerificationCodePresenter = new GetVerificationCodePresenter(this);
        registerEditorChangeListener = new RegisterEditorChangeListener();
        findViewById(R.id.tutu_user_register_email_widget_back).setOnClickListener(this);
        registerButton = (Button) findViewById(R.id.tutu_email_register_button);
        registerButton.setOnClickListener(this);
        getCodeButton = (Button) findViewById(R.id.tutu_email_register_get_verification_code);
        getCodeButton.setOnClickListener(this);
        emailInput = (EditText) findViewById(R.id.tutu_email_register_input_address);
        verificationCodeInput = (EditText) findViewById(R.id.tutu_email_register_input_verification_code);
        showPassword = (ImageView) findViewById(R.id.tutu_email_register_show_password);
        showPassword.setOnClickListener(this);
        passwordInput = (EditText) findViewById(R.id.tutu_email_register_input_password);
        emailInput.addTextChangedListener(registerEditorChangeListener);
        verificationCodeInput.addTextChangedListener(registerEditorChangeListener);
        passwordInput.addTextChangedListener(registerEditorChangeListener);
        // Go submits directly through sendRegister, so it is not gated by the register button's
        // enabled state.
        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    sendRegister();
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.tutu_email_register_other_mobile).setOnClickListener(this);
        findViewById(R.id.tutu_email_register_back_login).setOnClickListener(this);
        setPasswordShow(isPasswordShow);
        // Subscribes this fragment to countdown ticks; it must stay paired with the unregister in
        // onDestroy.
        VerificationCodeManager.getInstance().register(this);
        // Reads any countdown already running under "register_email", but the email field is empty
        // at this point, so the get-code button starts disabled with its default label.
        setRepeatAuthCodeBtnStatus();
        setRegisterButtonClickable(false);
    }

    void sendRegister() {
        // Arguments are passed as email, password, code, the order sendEmailRegister takes here,
        // not the on-screen order.
        setKeyBroadHid(passwordInput.getWindowToken());
        registerUserPresenter.sendEmailRegister(emailInput.getText().toString(), passwordInput.getText().toString()
                , verificationCodeInput.getText().toString());
    }

    void setRegisterButtonClickable(boolean isClickable) {
        registerButton.setClickable(isClickable);
        if (isClickable)
            registerButton.setBackgroundResource(R.drawable.tutu_user_center_button_pressed_selector);
        else
            registerButton.setBackgroundResource(R.drawable.tutu_user_center_button_unpressed_background);
    }

    private void setRepeatAuthCodeBtnStatus() {
        // The countdown is shown only for a valid email; otherwise the button is reset and
        // disabled even if a countdown is still running in the manager.
        if (StringUtils.isEmailAddress(emailInput.getText().toString())) {
            // The key must match the one set in getVerificationSuccess, or the timer would never
            // be found.
            int time = VerificationCodeManager.getInstance().getVerificationCodeLastTime("register_email");
            setGetVerificationCodeButtonClickable(time == -1);
            // -1 means no countdown: the button is enabled with the default label. A value such as
            // 42 disables it and shows "42 S".
            getCodeButton.setText((time == -1) ? getString(R.string.get_verification_code) : (time + " S"));
        } else {
            getCodeButton.setText(getResources().getString(R.string.get_verification_code));
            setGetVerificationCodeButtonClickable(false);
        }
    }

    void setGetVerificationCodeButtonClickable(boolean isClickable) {
        getCodeButton.setClickable(isClickable);
        if (isClickable)
            getCodeButton.setBackgroundResource(R.drawable.tutu_register_get_verification_code_selector);
        else
            getCodeButton.setBackgroundResource(R.drawable.tutu_register_get_verification_code_unclick_background);
    }

    void setPasswordShow(boolean isShow) {
        showPassword.setImageResource(!isShow?R.mipmap.login_ic_eye_open:R.mipmap.login_ic_eye_close);
        passwordInput.setInputType(isShow ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        // Text that is empty or only spaces is skipped; otherwise the cursor is put back at the
        // end after the input type swap.
        if (!StringUtils.isBlank(passwordInput.getText().toString())) {
            passwordInput.setSelection(passwordInput.getText().toString().length());
        }
    }

    @Override
    public void showVerificationCodeProgress() {
        showLoadingDialog(0, false);
    }

    @Override
    public void hideVerificationCodeProgress() {
        dismissLoadingDialog();
    }

    @Override
    public void getVerificationCodeError(String tips) {
        ToastUtils.createToast().show(getContext(), tips);
    }

    @Override
    public void getVerificationSuccess(VerificationCodeBean bean) {
        // The key is set before addTimer, which stores the bean under bean.getCodeKey();
        // setRepeatAuthCodeBtnStatus looks it up under the same key.
        bean.setCodeKey("register_email");
        VerificationCodeManager.getInstance().addTimer(bean.getCodeKey(), bean);
    }

    @Override
    public void onCodeCountDown(String mobile, int numberSeconds) {
        setRepeatAuthCodeBtnStatus();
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
    public void loginSuccess(AccountNetResult user) {
        ToastUtils.createToast().show(getContext(), R.string.register_success);
        TutuUserManager.getTutuUserManager().addAccount(user.tutuAccountInfo, true);
        // Pops this fragment and then finishes the host activity, so the registration screens
        // close and the stored account is kept.
        getTutuBasicActivity().onBackPressed();
        getTutuBasicActivity().finish();
    }

    @Override
    public void logOutSuccess() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_email_register_back_login || v.getId() == R.id.tutu_user_register_email_widget_back) {
            // Hides the keyboard before going back; both back controls share this path.
            setKeyBroadHid(passwordInput.getWindowToken());
            getActivity().onBackPressed();
        } else if (v.getId() == R.id.tutu_email_register_show_password) {
            isPasswordShow = !isPasswordShow;
            setPasswordShow(isPasswordShow);
        } else if (v.getId() == R.id.tutu_email_register_button) {
            sendRegister();
        } else if (v.getId() == R.id.tutu_email_register_other_mobile) {
            getTutuBasicActivity().gotoFragment(new UserRegisterMobileFragment(), null);
        } else if (v.getId() == R.id.tutu_email_register_get_verification_code) {
            // Re-checks the email even though the button is disabled for invalid addresses, so a
            // tap that still arrives gets a toast instead of a request.
            if (StringUtils.isEmailAddress(emailInput.getText().toString())) {
                // "register" and the null third argument are passed through unchanged to the
                // presenter.
                getVerificationCodePresenter.getEmailVerificationCode(emailInput.getText().toString(), "register", null);
            } else {
                ToastUtils.createToast().show(getContext(), R.string.email_address_error_tips);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops countdown callbacks reaching this fragment after it is destroyed, then cancels
        // outstanding requests.
        VerificationCodeManager.getInstance().unregister(this);
        getVerificationCodePresenter.cancelAllRequest();
        registerUserPresenter.cancelAllRequest();
    }

    private class RegisterEditorChangeListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Example: a valid email, code "123456" and an empty password give false, so the
            // register button stays disabled until a password is typed.
            if (StringUtils.isEmailAddress(emailInput.getText().toString()) && !StringUtils.isEmpty(passwordInput.getText().toString()) && !StringUtils.isEmpty(verificationCodeInput.getText().toString())) {
                setRegisterButtonClickable(true);
            } else {
                setRegisterButtonClickable(false);
            }
            // Runs on every keystroke in any field, because editing the email can turn its
            // validity, and with it the get-code button, on or off.
            setRepeatAuthCodeBtnStatus();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}

/*
 * Drives mobile sign-up. initView creates three presenters, wires the clicks, attaches one shared
 * text watcher to the three inputs, registers with the countdown manager and asks for area codes.
 * Every keystroke and every countdown tick works out both buttons' state again from the inputs and
 * from the time left under CODE_KEY, so the buttons keep no state of their own. A code request
 * carries the spinner's area code, and its success starts a timer under CODE_KEY whose ticks
 * arrive through onCodeCountDown. onDestroy undoes the registration and cancels each presenter's
 * requests.
 */
package com.bratavio.rabbit.app.ui.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.aizhi.android.utils.StringUtils;
import com.aizhi.android.utils.ToastUtils;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.common.bean.CountryFlagBean;
import com.bratavio.rabbit.app.mvp.presenter.GetVerificationCodePresenter;
import com.bratavio.rabbit.app.mvp.presenter.MobileAreaCodePresenter;
import com.bratavio.rabbit.app.mvp.presenter.RegisterUserPresenter;
import com.bratavio.rabbit.app.mvp.view.IAccountLoginView;
import com.bratavio.rabbit.app.mvp.view.IGetVerificationCodeView;
import com.bratavio.rabbit.app.mvp.view.IMobileAreaCodeView;
import com.bratavio.rabbit.app.ui.basic.AbsUserFragment;
import com.bratavio.rabbit.app.user.AccountNetResult;
import com.bratavio.rabbit.app.user.TutuUserManager;
import com.bratavio.rabbit.app.user.verification.VerificationCodeBean;
import com.bratavio.rabbit.app.user.verification.VerificationCodeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Mobile registration screen, opened from the email one. The area code is chosen from the list
 * the server gives; the verification-code button follows a countdown kept by
 * VerificationCodeManager under the key "register_mobile". Registration success stores the
 * account and closes the host activity.
 */
public class UserRegisterMobileFragment extends AbsUserFragment implements View.OnClickListener, IGetVerificationCodeView,
        VerificationCodeManager.OnVerificationCodeCountDownListener, IAccountLoginView, IMobileAreaCodeView {

    /**
     * Key under which this screen's countdown is stored and read. getVerificationSuccess stamps it
     * onto the bean and setRepeatAuthCodeBtnStatus reads the time left by it, so both places must
     * use the same value.
     */
    private static final String CODE_KEY = "register_mobile";

    private Spinner areaCodeView;
    private EditText mobileInput;
    private EditText verificationCodeInput;
    private EditText passwordInput;
    private Button registerButton;
    private Button getCodeButton;
    private ImageView showPassword;
    /**
     * Starts false, so the password field opens masked, and flips on each tap of the eye icon.
     */
    private boolean isPasswordShow;
    /**
     * Filled only by bindMobileAreaCode, in the same order as the spinner labels, so a spinner
     * position indexes straight into this list.
     */
    private final List<CountryFlagBean> areaCodes = new ArrayList<>();
    /**
     * Each presenter is created in initView with this fragment as its view and is cancelled in
     * onDestroy.
     */
    private RegisterUserPresenter registerUserPresenter;
    private GetVerificationCodePresenter getVerificationCodePresenter;
    private MobileAreaCodePresenter mobileAreaCodePresenter;

    @Override
    public String getFragmentTag() {
        return "UserRegisterMobileFragment";
    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_user_register_mobile_layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Created first because the area-code request at the end of this method uses
        // mobileAreaCodePresenter.
        registerUserPresenter = new RegisterUserPresenter(this);
        getVerificationCodePresenter = new GetVerificationCodePresenter(this);
        mobileAreaCodePresenter = new MobileAreaCodePresenter(this);
        findViewById(R.id.tutu_user_register_mobile_widget_back).setOnClickListener(this);
        findViewById(R.id.tutu_mobile_register_other_email).setOnClickListener(this);
        areaCodeView = (Spinner) findViewById(R.id.tutu_mobile_register_area_code);
        registerButton = (Button) findViewById(R.id.tutu_mobile_register_button);
        registerButton.setOnClickListener(this);
        getCodeButton = (Button) findViewById(R.id.tutu_mobile_register_get_verification_code);
        getCodeButton.setOnClickListener(this);
        showPassword = (ImageView) findViewById(R.id.tutu_mobile_register_show_password);
        showPassword.setOnClickListener(this);
        mobileInput = (EditText) findViewById(R.id.tutu_mobile_register_input_number);
        verificationCodeInput = (EditText) findViewById(R.id.tutu_mobile_register_input_verification_code);
        passwordInput = (EditText) findViewById(R.id.tutu_mobile_register_input_password);
        // One watcher is shared by all three fields because each button's state depends on more
        // than one field.
        RegisterEditorChangeListener registerEditorChangeListener = new RegisterEditorChangeListener();
        mobileInput.addTextChangedListener(registerEditorChangeListener);
        verificationCodeInput.addTextChangedListener(registerEditorChangeListener);
        passwordInput.addTextChangedListener(registerEditorChangeListener);
        // Applies the starting masked input type and eye icon.
        setPasswordShow(isPasswordShow);
        // Registering before the button state is first worked out means a countdown already
        // running under CODE_KEY in the shared manager shows at once and keeps ticking here.
        VerificationCodeManager.getInstance().register(this);
        // Must come after setOnClickListener, which makes a view clickable; otherwise the code
        // button would stay clickable whatever this works out.
        setRepeatAuthCodeBtnStatus();
        // Also after setOnClickListener for the same reason; the button stays off until the
        // watcher sees a valid number, a password and a code.
        setRegisterButtonClickable(false);
        // Until bindMobileAreaCode runs, the spinner has no items and getAreaCode gives no code.
        mobileAreaCodePresenter.getCountryPhoneCode();
    }

    private boolean isMobileNumber() {
        // Applies the platform's loose phone pattern to the raw text without the area code. The
        // result decides both buttons' state and whether a code request is sent.
        return Patterns.PHONE.matcher(mobileInput.getText().toString()).matches();
    }

    /** The area code chosen, or "" while the list has not come. */
    private String getAreaCode() {
        // getSelectedItemPosition is negative when nothing is selected, and the size check guards
        // a position the list no longer holds.
        int selected = areaCodeView.getSelectedItemPosition();
        return selected < 0 || selected >= areaCodes.size() ? "" : areaCodes.get(selected).getAreaCode();
    }

    void sendRegister() {
        setKeyBroadHid(passwordInput.getWindowToken());
        String password = passwordInput.getText().toString();
        registerUserPresenter.sendMobileRegister(mobileInput.getText().toString(), password, password,
                verificationCodeInput.getText().toString());
    }

    /**
     * Uses setClickable rather than setEnabled, so the swapped background alone shows whether the
     * button is on.
     */
    void setRegisterButtonClickable(boolean isClickable) {
        registerButton.setClickable(isClickable);
        registerButton.setBackgroundResource(isClickable ? R.drawable.tutu_user_center_button_pressed_selector
                : R.drawable.tutu_user_center_button_unpressed_background);
    }

    /** The code button is clickable only with a valid number and no countdown running. */
    private void setRepeatAuthCodeBtnStatus() {
        // Example: with a valid number and 42 seconds left, time is 42, the text reads "42 S" and
        // the button is off. With an invalid number the manager is not asked and time stays -1, so
        // the default text shows but the button is still off.
        int time = isMobileNumber() ? VerificationCodeManager.getInstance().getVerificationCodeLastTime(CODE_KEY) : -1;
        boolean isClickable = isMobileNumber() && time == -1;
        getCodeButton.setText(time == -1 ? getString(R.string.get_verification_code) : (time + " S"));
        getCodeButton.setClickable(isClickable);
        getCodeButton.setBackgroundResource(isClickable ? R.drawable.tutu_register_get_verification_code_selector
                : R.drawable.tutu_register_get_verification_code_unclick_background);
    }

    void setPasswordShow(boolean isShow) {
        // The icon shows the other state: eye-open while masked, eye-close while the text is
        // visible.
        showPassword.setImageResource(!isShow ? R.mipmap.login_ic_eye_open : R.mipmap.login_ic_eye_close);
        passwordInput.setInputType(isShow ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        // Puts the cursor back at the end after the input type switch so that typing goes on after
        // the last character.
        passwordInput.setSelection(passwordInput.getText().length());
    }

    @Override
    public void showMobileAreaCodeProgress() {
        // Locked while the request runs, so no choice is made from an empty or old list.
        areaCodeView.setEnabled(false);
    }

    @Override
    public void hideMobileAreaCodeProgress() {
        areaCodeView.setEnabled(true);
    }

    @Override
    public void getAreaCodeFailed(String msg) {
        ToastUtils.createToast().show(getContext(), msg);
    }

    /** Each area code shows as "+44 United Kingdom", in the server's order. */
    @Override
    public void bindMobileAreaCode(AccountNetResult netResult) {
        // Clearing before adding keeps list positions in line with the labels built below. A
        // second response replaces the first instead of adding to it.
        areaCodes.clear();
        areaCodes.addAll(netResult.countryFlagList);
        List<String> labels = new ArrayList<>();
        for (CountryFlagBean bean : areaCodes) {
            labels.add("+" + bean.getAreaCode() + " " + bean.getCountryName());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Setting an adapter on a Spinner selects the first entry when the list is not empty, so a
        // code is chosen as soon as the list arrives.
        areaCodeView.setAdapter(adapter);
    }

    @Override
    public void showVerificationCodeProgress() {
        // The code request and registration share the same loading dialog.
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
        // Stamping CODE_KEY ties the timer to the key that setRepeatAuthCodeBtnStatus reads. The
        // mobile number is not part of the key, so editing the number does not reset a running
        // countdown.
        bean.setCodeKey(CODE_KEY);
        VerificationCodeManager.getInstance().addTimer(bean.getCodeKey(), bean);
    }

    @Override
    public void onCodeCountDown(String mobile, int numberSeconds) {
        // Ignores both arguments and rebuilds the button from the manager's time left under
        // CODE_KEY.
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

    /** Registration success: toast, store the account, then leave, as the email screen does. */
    @Override
    public void loginSuccess(AccountNetResult user) {
        ToastUtils.createToast().show(getContext(), R.string.register_success);
        TutuUserManager.getTutuUserManager().addAccount(user.tutuAccountInfo, true);
        getTutuBasicActivity().onBackPressed();
        getTutuBasicActivity().finish();
    }

    /**
     * Empty, because this screen makes no use of this part of IAccountLoginView.
     */
    @Override
    public void logOutSuccess() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_mobile_register_other_email || v.getId() == R.id.tutu_user_register_mobile_widget_back) {
            // Back to the email screen this one was opened from.
            setKeyBroadHid(passwordInput.getWindowToken());
            getActivity().onBackPressed();
        } else if (v.getId() == R.id.tutu_mobile_register_show_password) {
            isPasswordShow = !isPasswordShow;
            setPasswordShow(isPasswordShow);
        } else if (v.getId() == R.id.tutu_mobile_register_button) {
            sendRegister();
        } else if (v.getId() == R.id.tutu_mobile_register_get_verification_code) {
            if (isMobileNumber()) {
                // getAreaCode gives no code if the area-code list has not arrived yet.
                getVerificationCodePresenter.getMobileVerificationCode(mobileInput.getText().toString(), getAreaCode(), "register", null);
            } else {
                ToastUtils.createToast().show(getContext(), R.string.mobile_number_error_tips);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in initView; the presenters' requests are cancelled after
        // super.onDestroy has run.
        super.onDestroy();
        VerificationCodeManager.getInstance().unregister(this);
        getVerificationCodePresenter.cancelAllRequest();
        registerUserPresenter.cancelAllRequest();
        mobileAreaCodePresenter.cancelAllRequest();
    }

    /**
     * Only onTextChanged acts: a change in any field checks both buttons again against all three
     * fields.
     */
    private class RegisterEditorChangeListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        /** Enabling needs a valid number plus a non-empty password and code. */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Example: a valid number, the password "abc" and an empty code give false, so the
            // button keeps its unpressed background until a code is typed.
            setRegisterButtonClickable(isMobileNumber() && !StringUtils.isEmpty(passwordInput.getText().toString())
                    && !StringUtils.isEmpty(verificationCodeInput.getText().toString()));
            // Also refreshes the code button, because editing the number can make it valid or
            // invalid.
            setRepeatAuthCodeBtnStatus();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}

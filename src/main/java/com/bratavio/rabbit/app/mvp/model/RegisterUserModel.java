/*
 * Sends account registration requests by user name, phone or email, and turns the server reply
 * into an AccountNetResult for an IAccountLoginView. postServerNet picks the registration kind
 * from param[0] and passes the remaining values to the matching TutuNetApi call. The listener made
 * by createRegisterCallback parses the reply into a TutuAccountInfo. It then reports success
 * through loginSuccess or failure through onAccountFailed.
 */
package com.bratavio.rabbit.app.mvp.model;

import com.aizhi.android.utils.StringUtils;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.mvp.view.IAccountLoginView;
import com.bratavio.rabbit.app.network.TutuNetApi;
import com.bratavio.rabbit.app.user.AccountNetResult;
import com.bratavio.rabbit.app.user.bean.TutuAccountInfo;
import com.bratavio.rabbit.common.mvp.model.AbsBaseModel;
import com.bratavio.rabbit.common.mvp.model.AbsModelListener;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class RegisterUserModel extends AbsBaseModel<AccountNetResult>{
    /**
     * Values of param[0] that select the registration kind in postServerNet.
     */
    public static final String REGISTER_TUTU_USERNAME = "reg_name";
    public static final String REGISTER_TUTU_MOBILE = "reg_phone";
    public static final String REGISTER_TUTU_EMAIL = "reg_email";
    /**
     * The param layout depends on the kind. User name takes name, phone and password in
     * param[1..3]. Phone takes phone, regCode, captcha and enPassd in param[1..4]. Email takes
     * email, regCode and password in param[1..3]. A type that matches none of the three constants
     * sends no request and calls no listener method. An empty array reports app_error.
     */
    @Override
    public void postServerNet(CompositeDisposable compositeDisposable, AbsModelListener netCall, String... param) {
        if (param.length >= 1){
            String type = param[0];
            if (StringUtils.isEquals(type,REGISTER_TUTU_USERNAME)){
                sendUserNameRegister(param[1],param[2],param[3],compositeDisposable,netCall);
            }else if (StringUtils.isEquals(type,REGISTER_TUTU_MOBILE)){
                sendMobileRegister(param[1],param[2],param[3],param[4],compositeDisposable,netCall);
            }else if (StringUtils.isEquals(type,REGISTER_TUTU_EMAIL)){
                sendEmailRegister(param[1],param[2],param[3],compositeDisposable,netCall);
            }
        }else {
            netCall.onFail(R.string.app_error);
        }
    }

    void sendUserNameRegister(String userName,String phone,String password,CompositeDisposable compositeDisposable,AbsModelListener callback){
        TutuNetApi.getTutuNetApi().sendUserNameRegister(userName,phone,password,compositeDisposable,callback);
    }

    void sendMobileRegister(String phone,String regCode,String captcha,String enPassd,CompositeDisposable compositeDisposable,AbsModelListener callback){
        // Passes the fixed value "register_phone" along with the user's values; the email call
        // does the same with "register_email".
        TutuNetApi.getTutuNetApi().sendMobileRegister(phone,regCode,captcha,enPassd, "register_phone",compositeDisposable,callback);
    }

    void sendEmailRegister(String email,String regCode,String password,CompositeDisposable compositeDisposable,AbsModelListener callback){
        TutuNetApi.getTutuNetApi().sendEmailRegister(email,regCode,password, "register_email",compositeDisposable,callback);
    }

    public OnAccountRegisterModelListener createRegisterCallback(IAccountLoginView loginView){
        return new OnAccountRegisterModelListener(loginView);
    }

    /**
     * Keeps a weak reference to the view so the callback does not hold the screen in memory. Once
     * the view is gone, the result is dropped without notice.
     */
    public class OnAccountRegisterModelListener extends AbsModelListener<AccountNetResult> {
        private WeakReference<IAccountLoginView> weakReference;

        public OnAccountRegisterModelListener(IAccountLoginView accountLoginView){
            weakReference = new WeakReference<>(accountLoginView);
        }

        @Override
        public AccountNetResult interpretingData(JSONObject jsonObject) {
            AccountNetResult result = null;
            // A null body gives a null result, which onBindData treats as a failure even when
            // resultCode is 1.
            if (jsonObject != null){
                result = new AccountNetResult();
                TutuAccountInfo accountInfo = new TutuAccountInfo();
                result.tutuAccountInfo = accountInfo;
                // The whole response object goes to formatAccount; the result carries only the
                // account info parsed from it.
                accountInfo.formatAccount(jsonObject);
            }
            return result;
        }

        @Override
        protected void onBindData(int resultCode, AccountNetResult bean, String msg, int msgId) {
            IAccountLoginView accountLoginView = weakReference.get();
            if (accountLoginView != null){
                // Progress is hidden in both outcomes, before the success or error is reported.
                accountLoginView.hideProgress();
                if (resultCode == 1 && bean != null){
                    accountLoginView.loginSuccess(bean);
                }else {
                    // -1 marks that no string resource id was supplied, so the server's text is
                    // passed through as it is.
                    if (msgId != -1){
                        accountLoginView.onAccountFailed(accountLoginView.getContext().getString(msgId));
                    }else {
                        accountLoginView.onAccountFailed(msg);
                    }
                }
            }

        }
    }
}

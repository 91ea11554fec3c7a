/*
 * Sends login, multiple-account login and logout requests to TutuNetApi, picking the call by the
 * action string in params[0], and builds the listeners that report results to an
 * IAccountLoginView. createLoginCallback() gives a listener that parses the reply into a
 * TutuAccountInfo, while createLogoutCallback() gives one that ignores the body and judges only
 * the code. Both hold the view weakly and hide its progress before reporting success or an error
 * text.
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

/**
 * params[0] picks the action. The account login needs params[1] username and params[2] password,
 * the multiple login params[1] uid and params[2] token. Logout needs only params[1] uid.
 */
public class AccountLoginModel extends AbsBaseModel<AccountNetResult>{
    /**
     * Action values compared with params[0] through StringUtils.isEquals.
     */
    public static final String ACCOUNT_LOGIN_TYPE_TUTU = "login_tutu_account";
    public static final String ACCOUNT_LOGIN_TYPE_MULTIPLE = "login_multiple_account";
    public static final String ACCOUNT_LOGIN_TYPE_LOGOUT = "logout";
    @Override
    public void postServerNet(CompositeDisposable disposable, AbsModelListener absModelListener, String... params) {
        // Only an empty array is caught here, failing with the app_error string. Each branch then
        // indexes params directly, so an array too short for its action throws
        // ArrayIndexOutOfBoundsException.
        if(params.length<1){
            absModelListener.onFail(R.string.app_error);
        }else {
            // An action matching none of the three constants sends no request and never calls the
            // listener.
            String loginType = params[0];
            if(StringUtils.isEquals(loginType,ACCOUNT_LOGIN_TYPE_TUTU)){
                sendTutuLogin(params[1],params[2],disposable,absModelListener);
            }else if(StringUtils.isEquals(loginType, ACCOUNT_LOGIN_TYPE_MULTIPLE)){
                sendMultiple(params[1],params[2],disposable,absModelListener);
            }else if(StringUtils.isEquals(loginType,ACCOUNT_LOGIN_TYPE_LOGOUT)){
                sendTutuLogout(params[1],disposable,absModelListener);
            }
        }

    }
    /**
     * These three helpers pass their arguments unchanged to TutuNetApi.
     */
    void sendMultiple(String uid,String token,CompositeDisposable disposable,AbsModelListener listener){
        TutuNetApi.getTutuNetApi().sendMultipleLogin(uid,token,disposable,listener);
    }
    void sendTutuLogin(String username,String password,CompositeDisposable disposable,AbsModelListener listener){
        TutuNetApi.getTutuNetApi().sendTutuLogin(username,password,disposable,listener);
    }
    void sendTutuLogout(String uid,CompositeDisposable disposable,AbsModelListener listener){
        TutuNetApi.getTutuNetApi().sendTutuLogout(uid,disposable,listener);
    }

    /**
     * Each call returns a new listener with its own weak reference to the given view.
     */
    public AbsModelListener createLoginCallback(IAccountLoginView iAccountLoginView) {
        return new OnAccountLoginModelListener(iAccountLoginView);
    }
    public AbsModelListener createLogoutCallback(IAccountLoginView iAccountLoginView) {
        return new OnAccountLogoutModelListener(iAccountLoginView);
    }
    class OnAccountLoginModelListener extends AbsModelListener<AccountNetResult> {
        private WeakReference<IAccountLoginView> iAccountLoginView;
        public OnAccountLoginModelListener(IAccountLoginView iAccountLoginView) {
            this.iAccountLoginView = new WeakReference<>(iAccountLoginView);
        }

        @Override
        public AccountNetResult interpretingData(JSONObject jsonObject) {
            // A null reply stays null and fails in onBindData(); otherwise the whole object goes
            // to TutuAccountInfo.formatAccount().
            AccountNetResult result = null;
            if (jsonObject!=null){
                result = new AccountNetResult();
                result.tutuAccountInfo = new TutuAccountInfo();
                result.tutuAccountInfo.formatAccount(jsonObject);
            }
            return result;
        }

        @Override
        protected void onBindData(int code, AccountNetResult dataObj, String msg, int appendCode) {
            IAccountLoginView accountLoginView = this.iAccountLoginView.get();
            if (accountLoginView!=null){
                accountLoginView.hideProgress();
                // Success needs code 1 and a result. On failure, an appendCode other than -1 is
                // looked up as a string resource; otherwise the server msg is shown.
                if(code == 1&&dataObj!=null){
                    accountLoginView.loginSuccess(dataObj);
                }else{
                    if (appendCode!=-1){
                        accountLoginView.onAccountFailed(accountLoginView.getContext().getString(appendCode));
                    }else{
                        accountLoginView.onAccountFailed(msg);
                    }
                }
            }
        }
    }

    class OnAccountLogoutModelListener extends AbsModelListener<String>{
        private WeakReference<IAccountLoginView> iAccountLoginView;

        public OnAccountLogoutModelListener(IAccountLoginView iAccountLoginView) {
            this.iAccountLoginView = new WeakReference<>(iAccountLoginView);
        }

        @Override
        protected void onBindData(int code, String dataObj, String msg, int appendCode) {
            IAccountLoginView accountLoginView = this.iAccountLoginView.get();
            if (accountLoginView!=null){
                accountLoginView.hideProgress();
                // Logout success rests on the code alone, since the data is always the empty
                // string from interpretingData().
                if(code == 1){
                    accountLoginView.logOutSuccess();
                }else{
                    if (appendCode!=-1){
                        accountLoginView.onAccountFailed(accountLoginView.getContext().getString(appendCode));
                    }else{
                        accountLoginView.onAccountFailed(msg);
                    }
                }
            }
        }

        @Override
        public String interpretingData(JSONObject jsonObject) {
            // Any reply, even null, maps to the empty string.
            return "";
        }
    }
}

/*
 * Runs a web authorization login through the shared network API and reports the outcome to a login
 * view. postServerNet accepts only the AUTH_LOGIN_TUTU_WEB tag and forwards args[1] and args[2];
 * any other tag, or no arguments, fails at once with the generic error string. Parsing lives in
 * the concrete listener, while the abstract base listener holds the view weakly and does the
 * binding shared by its subclasses.
 */
package com.bratavio.rabbit.app.mvp.model;

import com.aizhi.android.utils.StringUtils;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.mvp.view.IAuthLoginView;
import com.bratavio.rabbit.app.network.TutuNetApi;
import com.bratavio.rabbit.app.user.bean.AuthLoginInfo;
import com.bratavio.rabbit.common.mvp.model.AbsBaseModel;
import com.bratavio.rabbit.common.mvp.model.AbsModelListener;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class AuthLoginModel extends AbsBaseModel {

    /**
     * Tag expected as args[0]; a request with it needs two more arguments.
     */
    public static final String AUTH_LOGIN_TUTU_WEB = "auth_tutu_web";

    @Override
    public void postServerNet(CompositeDisposable disposable, AbsModelListener callbackListener, String... args) {

        if (args.length >= 1) {
            if (StringUtils.isEquals(args[0], AUTH_LOGIN_TUTU_WEB)) {
                TutuNetApi.getTutuNetApi().authTutuWeb(args[1], args[2], disposable, callbackListener); //处理土土
            } else {
                callbackListener.onFail(R.string.app_error);
            }
        } else {
            callbackListener.onFail(R.string.app_error);
        }

    }


    public AbsModelListener createTutuWebAuthCallback(IAuthLoginView loginView) {
        return new OnAuthTutuWebLoginModelListener(loginView);
    }

    class OnAuthTutuWebLoginModelListener extends OnBaseAuthLoginModelListener {

        public OnAuthTutuWebLoginModelListener(IAuthLoginView loginView) {
            super(loginView);
        }

        @Override
        public AuthLoginInfo interpretingData(JSONObject result) {

            // The whole reply object goes to formatTutuWebAuth; only a null reply gives null,
            // which the base listener treats as failure.
            if (result != null) {
                AuthLoginInfo authLoginInfo = new AuthLoginInfo();
                authLoginInfo.formatTutuWebAuth(result);
                return authLoginInfo;
            }

            return null;
        }

    }

    abstract class OnBaseAuthLoginModelListener extends AbsModelListener<AuthLoginInfo> {

        private WeakReference<IAuthLoginView> weakReference;

        public OnBaseAuthLoginModelListener(IAuthLoginView loginView) {
            this.weakReference = new WeakReference<>(loginView);
        }

        @Override
        protected void onBindData(int code, AuthLoginInfo dataBean, String msg, int stringId) {

            IAuthLoginView loginView = weakReference.get();
            if (loginView != null) {
                // Progress is hidden first, whether the login succeeds or fails, as long as the
                // view still exists.
                loginView.hideAuthLoginProgress();
                if (code == 1 && dataBean != null) {
                    loginView.bindAuthLoginAccount(dataBean);
                } else {
                    // A string resource id other than -1 is resolved through the view's context
                    // and wins over the server message.
                    if (stringId != -1) {
                        loginView.showAuthLoginError(loginView.getContext().getString(stringId));
                    } else {
                        loginView.showAuthLoginError(msg);
                    }
                }
            }
        }
    }

}

/*
 * Completes a web authorization login. It shows the auth progress, then sends the key
 * "auth_tutu_web" followed by authCode and authToken to AuthLoginModel, with the reply going to
 * the web-auth callback.
 */
package com.bratavio.rabbit.app.mvp.presenter;

import com.bratavio.rabbit.app.mvp.model.AuthLoginModel;
import com.bratavio.rabbit.app.mvp.view.IAuthLoginView;
import com.bratavio.rabbit.common.mvp.presenter.AbsPresenter;

/**
 * 授权登录的Presenter
 */
public class AuthLoginPresenter extends AbsPresenter<IAuthLoginView> {

    private AuthLoginModel authLoginModel;

    public AuthLoginPresenter(IAuthLoginView view) {
        super(view);
        authLoginModel = new AuthLoginModel();
    }

    public void authTutuWebLogin(String authCode, String authToken) {
        getView().showAuthLoginProgress();
        authLoginModel.postServerNet(getCompositeDisposable(), authLoginModel.createTutuWebAuthCallback(getView()), "auth_tutu_web", authCode, authToken);
    }


}

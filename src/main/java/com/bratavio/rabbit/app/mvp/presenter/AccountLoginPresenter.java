/*
 * Turns login and logout actions into AccountLoginModel requests. Each method shows the view's
 * progress first, then sends an action key as the first string parameter, followed by that
 * action's values. Both logins share the login callback, and logout uses its own logout callback.
 */
package com.bratavio.rabbit.app.mvp.presenter;

import com.bratavio.rabbit.app.mvp.model.AccountLoginModel;
import com.bratavio.rabbit.app.mvp.view.IAccountLoginView;
import com.bratavio.rabbit.common.mvp.presenter.AbsPresenter;

/**
 * 登录的Presenter
 */
public class AccountLoginPresenter extends AbsPresenter<IAccountLoginView> {

    private AccountLoginModel accountLoginModel;

    public AccountLoginPresenter(IAccountLoginView view) {
        super(view);
        accountLoginModel = new AccountLoginModel();
    }

    public void sendTutuLogin(String username, String password) {
        getView().showProgress();
        // The order is positional: the key, then username, then password.
        accountLoginModel.postServerNet(getCompositeDisposable(), accountLoginModel.createLoginCallback(getView()), "login_tutu_account", username, password);
    }

    public void sendMultipleLogin(String uid, String token) {
        getView().showProgress();
        accountLoginModel.postServerNet(getCompositeDisposable(), accountLoginModel.createLoginCallback(getView()), "login_multiple_account", uid, token);
    }

    public void sendTutuLogout(String uid) {
        getView().showProgress();
        accountLoginModel.postServerNet(getCompositeDisposable(), accountLoginModel.createLogoutCallback(getView()), "logout", uid);
    }


}

/*
 * Loads the account's security status. It shows the view's account-safe progress, then has
 * AccountSafeModel send a request with no extra parameters, with the reply going to a callback
 * bound to the view.
 */
package com.bratavio.rabbit.app.mvp.presenter;

import com.bratavio.rabbit.app.mvp.model.AccountSafeModel;
import com.bratavio.rabbit.app.mvp.view.IAccountSafeView;
import com.bratavio.rabbit.common.mvp.presenter.AbsPresenter;

/**
 * 账户安全的Presenter
 */

public class AccountSafePresenter extends AbsPresenter<IAccountSafeView> {

    private AccountSafeModel accountSafeModel;

    public AccountSafePresenter(IAccountSafeView view) {
        super(view);
        accountSafeModel = new AccountSafeModel();
    }

    public void getAccountSafeStatus() {
        getView().showAccountSafeProgress();
        accountSafeModel.postServerNet(getCompositeDisposable(), accountSafeModel.createCallback(getView()));
    }
}

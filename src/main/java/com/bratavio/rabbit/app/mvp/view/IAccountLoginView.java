/*
 * Callbacks for account login: show and hide progress, a failure message, the AccountNetResult of
 * a successful login, a logout notice, and a Context.
 */
package com.bratavio.rabbit.app.mvp.view;

import android.content.Context;

import com.bratavio.rabbit.app.user.AccountNetResult;

public interface IAccountLoginView {

    void showProgress();

    void hideProgress();

    void onAccountFailed(String msg);

    void loginSuccess(AccountNetResult result);

    void logOutSuccess();

    Context getContext();
}

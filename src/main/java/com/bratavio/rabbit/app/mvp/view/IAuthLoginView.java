/*
 * Callbacks for authorised login: show and hide progress, an error message, the AuthLoginInfo
 * account to bind, and a Context for the caller.
 */
package com.bratavio.rabbit.app.mvp.view;

import android.content.Context;

import com.bratavio.rabbit.app.user.bean.AuthLoginInfo;

public interface IAuthLoginView {

    void showAuthLoginProgress();

    void hideAuthLoginProgress();

    void showAuthLoginError(String msg);

    void bindAuthLoginAccount(AuthLoginInfo authLoginInfo);

    Context getContext();
}

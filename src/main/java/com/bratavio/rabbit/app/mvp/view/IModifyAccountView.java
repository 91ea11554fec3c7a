/*
 * Callbacks for modifying account info: show and hide progress, a failure message, and the updated
 * TutuMyAccountInfo on success.
 */
package com.bratavio.rabbit.app.mvp.view;

import android.content.Context;

import com.bratavio.rabbit.app.user.bean.TutuMyAccountInfo;

public interface IModifyAccountView {

    void showProgress();

    void hideProgress();

    void loadFailed(String msg);

    void modifyAccountInfoSuccess(TutuMyAccountInfo authentication);

    Context getContext();
}

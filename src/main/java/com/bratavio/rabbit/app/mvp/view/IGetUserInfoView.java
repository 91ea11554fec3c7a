/*
 * Callbacks for loading user info: show and hide progress, a failure message, and the
 * TutuMyAccountInfo to bind.
 */
package com.bratavio.rabbit.app.mvp.view;

import android.content.Context;

import com.bratavio.rabbit.app.user.bean.TutuMyAccountInfo;

public interface IGetUserInfoView {

    void showProgress();

    void hideProgress();

    void loadFailed(String msg);

    void bindUserInfo(TutuMyAccountInfo info);

    Context getContext();
}

/*
 * Callbacks for loading app details: show and hide progress, a failure message, the AppDetailBean
 * to bind, and a Context.
 */
package com.bratavio.rabbit.app.mvp.view;

import android.content.Context;

import com.bratavio.rabbit.app.common.bean.AppDetailBean;

public interface IGetAppDetailView {

    void showLoadDetailProgress();

    void hideDetailProgress();

    void showLoadDetailFailed(String msg);

    void bindAppInfo(AppDetailBean appDetailBean);

    Context getContext();
}

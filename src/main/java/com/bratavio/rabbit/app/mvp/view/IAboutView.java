/*
 * Callbacks for an about screen: show and hide progress, an error message, the loaded
 * AboutInfoBean, and a Context.
 */
package com.bratavio.rabbit.app.mvp.view;

import android.content.Context;

import com.bratavio.rabbit.app.common.bean.AboutInfoBean;

public interface IAboutView {

    void showProgress();

    void hideProgress();

    void showError(String error);

    void bindAbout(AboutInfoBean aboutInfoBean);

    Context getContext();
}

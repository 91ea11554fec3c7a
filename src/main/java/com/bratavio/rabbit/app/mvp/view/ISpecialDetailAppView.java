/*
 * Callbacks for loading a special's apps: show and hide progress, an error message, the
 * FragmentListNetBean to bind, and a Context.
 */
package com.bratavio.rabbit.app.mvp.view;

import android.content.Context;

import com.bratavio.rabbit.app.uibean.FragmentListNetBean;

public interface ISpecialDetailAppView {

    void showLoadAppProgress();

    void hideLoadAppProgress();

    void showLoadAppError(String msg);

    void bindAppData(FragmentListNetBean netBean);

    Context getContext();
}

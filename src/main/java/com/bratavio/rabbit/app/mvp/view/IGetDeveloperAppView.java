/*
 * Callbacks for loading a developer's apps: show and hide progress, an error message, the
 * CommonNetResult to bind, and a Context.
 */
package com.bratavio.rabbit.app.mvp.view;

import android.content.Context;

import com.bratavio.rabbit.app.uibean.CommonNetResult;

public interface IGetDeveloperAppView {

    void showGetDeveloperAppProgress();

    void hideGetDeveloperAppProgress();

    void getDeveloperAppError(String msg);

    void bindDeveloperApp(CommonNetResult netResult);

    Context getContext();
}

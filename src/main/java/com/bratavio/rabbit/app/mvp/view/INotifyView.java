/*
 * Callbacks for loading notifications: show and hide progress, an error message, the
 * NotifyNetResult to bind, and a Context.
 */
package com.bratavio.rabbit.app.mvp.view;

import android.content.Context;

import com.bratavio.rabbit.app.uibean.NotifyNetResult;

public interface INotifyView {

    void showGetNotifyProgress();

    void hideGetNotifyProgress();

    void showGetNotifyError(String msg);

    void bindNotify(NotifyNetResult netResult);

    Context getContext();
}

/*
 * Callbacks for loading a notification's detail: show and hide progress, an error message, the
 * NotifyDetailNetResult to bind, and a Context.
 */
package com.bratavio.rabbit.app.mvp.view;

import android.content.Context;

import com.bratavio.rabbit.app.uibean.NotifyDetailNetResult;

public interface INotifyMsgDetailView {

    void showGetMsgDetailProgress();

    void hideGetMsgDetailProgress();

    void showGetMsgDetailError(String msg);

    void bindMsgDetail(NotifyDetailNetResult netResult);

    Context getContext();
}

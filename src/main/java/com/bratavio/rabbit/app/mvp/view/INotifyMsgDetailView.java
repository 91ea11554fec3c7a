package com.bratavio.rabbit.app.mvp.view;

import android.content.Context;

import com.bratavio.rabbit.app.uibean.NotifyDetailNetResult;

public interface INotifyMsgDetailView {

    void showGetMsgDetailProgress();

    void hideGetMsgDetailProgress();

    void showGetMsgDetailError(String msg);

    /**
     * The name is spelled binMsgDetail, and implementations must use that exact name.
     */
    void binMsgDetail(NotifyDetailNetResult netResult);

    Context getContext();
}

package com.bratavio.rabbit.app.mvp.view;

import android.content.Context;

import com.bratavio.rabbit.app.uibean.CollectNetResult;

/**
 * Three operations share this contract: listing (bound through bindCollectData), saving and
 * syncing. None of them declares a hide-progress method.
 */
public interface ICollectView {

    void getCollectListProgress();

    void getCollectListError(String message);

    void saveCollectProgress();

    void saveCollectSuccess(String message);

    void saveCollectError(String message);

    void bindCollectData(CollectNetResult netResult);

    Context getContext();

    void showSyncCollectProgress();

    void syncCollectError(String message);

    void syncCollectSuccess();
}

/*
 * Fetches a may-like app list for one app. It shows the view's may-like progress, then sends appId
 * and size, in that order, to AppMayLikeModel, with a callback bound to the view.
 */
package com.bratavio.rabbit.app.mvp.presenter;

import com.bratavio.rabbit.app.mvp.model.AppMayLikeModel;
import com.bratavio.rabbit.app.mvp.view.IGetMayLikeView;
import com.bratavio.rabbit.common.mvp.presenter.AbsPresenter;

/**
 * 获取可能喜欢列表的Presenter
 */
public class AppMayLikePresenter extends AbsPresenter<IGetMayLikeView> {

    private AppMayLikeModel appMayLikeModel;

    public AppMayLikePresenter(IGetMayLikeView view) {
        super(view);
        appMayLikeModel = new AppMayLikeModel();
    }

    public void getMayLikeAppList(String appId, String size) {
        getView().showGetMayLikeProgress();
        appMayLikeModel.postServerNet(getCompositeDisposable(), appMayLikeModel.createMayLikeCallback(getView()), appId, size);
    }
}

/*
 * Loads the specials an app belongs to, for the app detail screen, by sending appId to
 * AppRelateSpecialModel. No progress is shown first; the view hears back only through the model's
 * listener.
 */
package com.bratavio.rabbit.app.mvp.presenter;

import com.bratavio.rabbit.app.mvp.model.AppRelateSpecialModel;
import com.bratavio.rabbit.app.mvp.view.IGetAppRelateSpecialView;
import com.bratavio.rabbit.common.mvp.presenter.AbsPresenter;

/**
 * App详情界面，应用所在的专辑数据Presenter
 */
public class AppRelateSpecialPresenter extends AbsPresenter<IGetAppRelateSpecialView> {

    private AppRelateSpecialModel appRelateSpecialModel;

    public AppRelateSpecialPresenter(IGetAppRelateSpecialView view) {
        super(view);
        appRelateSpecialModel = new AppRelateSpecialModel();
    }

    public void getAppRelateSpecialList(String appId) {
        appRelateSpecialModel.postServerNet(getCompositeDisposable(), appRelateSpecialModel.createAppRelateSpecialModelListener(getView()), appId);
    }
}

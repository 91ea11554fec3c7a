/*
 * Shows the about screen's progress, then asks AboutModel to fetch the about info through a
 * callback bound to the same view, tagged with this presenter's disposable set.
 */
package com.bratavio.rabbit.app.mvp.presenter;

import com.bratavio.rabbit.app.mvp.model.AboutModel;
import com.bratavio.rabbit.app.mvp.view.IAboutView;
import com.bratavio.rabbit.common.mvp.presenter.AbsPresenter;

/**
 * 关于的Presenter
 */

public class AboutPresenter extends AbsPresenter<IAboutView> {

    private AboutModel aboutModel;

    public AboutPresenter(IAboutView view) {
        super(view);
        aboutModel = new AboutModel();
    }

    public void getAboutInfo() {
        getView().showProgress();
        aboutModel.postServerNet(getCompositeDisposable(), aboutModel.createAboutCallback(getView()));
    }
}

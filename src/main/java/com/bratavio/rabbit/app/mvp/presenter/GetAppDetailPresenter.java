/*
 * Requests one app's detail from the model under the "app_detail" key and reports back to the view
 * through its callback.
 */
package com.bratavio.rabbit.app.mvp.presenter;

import com.bratavio.rabbit.app.mvp.model.AppDetailModel;
import com.bratavio.rabbit.app.mvp.view.IGetAppDetailView;
import com.bratavio.rabbit.common.mvp.presenter.AbsPresenter;

public class GetAppDetailPresenter extends AbsPresenter<IGetAppDetailView> {

    private AppDetailModel appDetailModel = new AppDetailModel();

    public GetAppDetailPresenter(IGetAppDetailView iGetAppDetailView) {
        super(iGetAppDetailView);
    }

    /**
     * Shows progress unconditionally, then sends id, package name and version code in that order.
     */
    public void getAppDetail(String id, String packageName, String versionCode) {
        getView().showLoadDetailProgress();
        appDetailModel.postServerNet(getCompositeDisposable(), appDetailModel.createAppDetailCallback(getView()), "app_detail", id, packageName, versionCode);
    }
}

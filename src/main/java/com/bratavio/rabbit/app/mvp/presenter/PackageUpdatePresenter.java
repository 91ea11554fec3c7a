/*
 * Passes a JSONArray to PackageUpdateModel.postJSONArray for an update check, with a callback
 * created from IPackageUpdateView.
 */
package com.bratavio.rabbit.app.mvp.presenter;

import com.bratavio.rabbit.app.mvp.model.PackageUpdateModel;
import com.bratavio.rabbit.app.mvp.view.IPackageUpdateView;
import com.bratavio.rabbit.common.mvp.presenter.AbsPresenter;

import org.json.JSONArray;

public class PackageUpdatePresenter extends AbsPresenter<IPackageUpdateView> {
    private PackageUpdateModel packageUpdateModel;

    public PackageUpdatePresenter(IPackageUpdateView v) {
        super(v);
        packageUpdateModel = new PackageUpdateModel();
    }

    public void checkPackageUpdate(JSONArray jsonArray) {
        // The loading state is shown only when a view is attached, but the request is sent either
        // way and createCallback gets whatever getView returns.
        if(getView() != null ){
            getView().showCheckLoading();
        }
        packageUpdateModel.postJSONArray(getCompositeDisposable(),packageUpdateModel.createCallback(getView()),jsonArray);
    }
}

/*
 * Loads video lists for a list view through a model created with the hosting activity. The type is
 * handed to the callback rather than sent to the model.
 */
package com.bratavio.rabbit.app.mvp.presenter;

import android.app.Activity;

import com.bratavio.rabbit.app.mvp.model.GetVideoListModel;
import com.bratavio.rabbit.app.mvp.view.FragmentListView;
import com.bratavio.rabbit.common.mvp.presenter.AbsPresenter;

public class GetVideoListPresenter extends AbsPresenter<FragmentListView> {

    private GetVideoListModel getVideoListModel;

    public GetVideoListPresenter(FragmentListView view, Activity activity) {
        super(view);
        getVideoListModel = new GetVideoListModel(activity);
    }

    public void getVideoList(int loadMode, String type) {
        // Delegates with an empty update time.
        getVideoList(loadMode, "", type);
    }

    public void getVideoList(int loadMode, String updateTime, String type) {
        if (loadMode == 0) {
            getView().showProgress();
        }
        String mode = null;
        if (loadMode == 0 || loadMode == 1) {
            mode = "0";
        } else {
            mode = "1";
        }
        // Only the mode flag and the update time are sent to the model; the type goes to the
        // callback factory instead.
        getVideoListModel.postServerNet(getCompositeDisposable(), getVideoListModel.createCallback(getView(), type), mode, updateTime);
    }
}

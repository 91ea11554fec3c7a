/*
 * Loads typed lists for a list view through a model created with the hosting activity. The two
 * overloads differ in the extra condition strings they send.
 */
package com.bratavio.rabbit.app.mvp.presenter;

import android.app.Activity;

import com.bratavio.rabbit.app.mvp.model.GSFragmentListModel;
import com.bratavio.rabbit.app.mvp.view.FragmentListView;
import com.bratavio.rabbit.common.mvp.presenter.AbsPresenter;

public class GSFragmentListPresenter extends AbsPresenter<FragmentListView> {

    private GSFragmentListModel gsFragmentListModel;

    public GSFragmentListPresenter(FragmentListView view, Activity activity) {
        super(view);
        gsFragmentListModel = new GSFragmentListModel(activity);
    }

    /**
     * Progress appears only for load mode 0; the flag is "0" for modes 0 and 1 and "1" otherwise,
     * followed by type and update time.
     */
    public void getGSListByType(int loadMode, String type, String updateTime) {
        if (loadMode == 0) {
            getView().showProgress();
        }
        String mode = null;
        if (loadMode == 0 || loadMode == 1) {
            mode = "0";
        } else {
            mode = "1";
        }
        gsFragmentListModel.postServerNet(getCompositeDisposable(), gsFragmentListModel.createCallback(getView()), mode, type, updateTime);
    }

    /**
     * Adds two condition strings after the shorter overload's values; in this overload the update
     * time comes before the type in the argument list.
     */
    public void getGSListByType(int loadMode, String type, String updateTime, String condition1, String condition2) {
        if (loadMode == 0) {
            getView().showProgress();
        }
        String mode = null;
        if (loadMode == 0 || loadMode == 1) {
            mode = "0";
        } else {
            mode = "1";
        }
        gsFragmentListModel.postServerNet(getCompositeDisposable(), gsFragmentListModel.createCallback(getView()), mode, updateTime, type, condition1, condition2);
    }
}

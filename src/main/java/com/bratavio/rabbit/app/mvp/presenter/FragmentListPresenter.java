/*
 * Loads a list of a given type for a fragment list view through a model built with the hosting
 * activity.
 */
package com.bratavio.rabbit.app.mvp.presenter;

import android.app.Activity;
import android.util.Log;

import com.bratavio.rabbit.app.mvp.model.FragmentListModel;
import com.bratavio.rabbit.app.mvp.view.FragmentListView;
import com.bratavio.rabbit.common.mvp.presenter.AbsPresenter;

public class FragmentListPresenter extends AbsPresenter<FragmentListView> {

    private FragmentListModel fragmentListModel;

    public FragmentListPresenter(FragmentListView view, Activity activity) {
        super(view);
        fragmentListModel = new FragmentListModel(activity);

    }

    /**
     * Load mode 0 shows progress; modes 0 and 1 send "0" and all others send "1", followed by the
     * type string.
     */
    public void getFragmentListByType(String type, int loadMode) {
        if (loadMode == 0) {
            getView().showProgress();
        }
        String mode = null;
        if (loadMode == 0 || loadMode == 1) {
            mode = "0";
        } else {
            mode = "1";
        }
        Log.e("TAG123122331", "getFragmentListByType: ");
        fragmentListModel.postServerNet(getCompositeDisposable(), fragmentListModel.createCallback(getView()), mode, type);
    }
}

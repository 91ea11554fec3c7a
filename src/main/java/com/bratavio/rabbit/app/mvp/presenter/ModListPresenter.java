/*
 * Loads the mod list for a list view through a model built with the hosting activity.
 */
package com.bratavio.rabbit.app.mvp.presenter;

import android.app.Activity;

import com.bratavio.rabbit.app.mvp.model.ModListModel;
import com.bratavio.rabbit.app.mvp.view.FragmentListView;
import com.bratavio.rabbit.common.mvp.presenter.AbsPresenter;

public class ModListPresenter extends AbsPresenter<FragmentListView> {

    private ModListModel modListModel;

    public ModListPresenter(FragmentListView view, Activity activity) {
        super(view);
        modListModel = new ModListModel(activity);
    }

    /**
     * Load mode 0 shows progress; modes 0 and 1 send "0" and any other sends "1", which is the
     * only argument besides the callback.
     */
    public void getModList(int loadMode) {
        if (loadMode == 0) {
            getView().showProgress();
        }
        String mode = null;
        if (loadMode == 0 || loadMode == 1) {
            mode = "0";
        } else {
            mode = "1";
        }
        modListModel.postServerNet(getCompositeDisposable(), modListModel.createCallback(getView()), mode);
    }
}

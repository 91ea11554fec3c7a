/*
 * Loads the special list for a FragmentListView through SpecialListModel, sending only the mode.
 */
package com.bratavio.rabbit.app.mvp.presenter;

import com.bratavio.rabbit.app.mvp.model.SpecialListModel;
import com.bratavio.rabbit.app.mvp.view.FragmentListView;
import com.bratavio.rabbit.common.mvp.presenter.AbsPresenter;

public class SpecialListPresenter extends AbsPresenter<FragmentListView> {
    private SpecialListModel specialListModel;

    public SpecialListPresenter(FragmentListView v) {
        super(v);
        specialListModel = new SpecialListModel();
    }


    /**
     * loadMode 0 and 1 map to "0" and any other value maps to "1"; progress appears only for 0, so
     * loadMode 1 requests "0" without it.
     */
    public void getSpecialList(int loadMode) {
        if (loadMode == 0) {
            getView().showProgress();
        }
        String mode;
        if (loadMode == 0
                || loadMode == 1) {
            mode = "0";
        } else {
            mode = "1";
        }
        specialListModel.postServerNet(getCompositeDisposable(), specialListModel.createCallback(getView()),new String[]{mode});
    }
}

/*
 * Fetches a classified list by its id for a list view.
 */
package com.bratavio.rabbit.app.mvp.presenter;

import com.bratavio.rabbit.app.mvp.model.ClassifyListModel;
import com.bratavio.rabbit.app.mvp.view.FragmentListView;
import com.bratavio.rabbit.common.mvp.presenter.AbsPresenter;

public class GSClassifyListPresenter extends AbsPresenter<FragmentListView> {

    private ClassifyListModel classifyListModel = new ClassifyListModel();

    public GSClassifyListPresenter(FragmentListView view) {
        super(view);
    }

    /**
     * The load mode only controls the progress indicator; no mode flag is derived, so every call
     * sends just the classify id.
     */
    public void getGSClassifyList(String classifyId, int loadMode) {

        if (loadMode == 0) {
            getView().showProgress();
        }

        classifyListModel.postServerNet(getCompositeDisposable(), classifyListModel.createCallback(getView()), classifyId);
    }
}

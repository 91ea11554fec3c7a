/*
 * Fetches the download history for a list view by turning the load mode into a string flag and
 * passing the model the view-bound callback and the base class's composite disposable.
 */
package com.bratavio.rabbit.app.mvp.presenter;

import com.bratavio.rabbit.app.mvp.model.DownloadHistoryModel;
import com.bratavio.rabbit.app.mvp.view.FragmentListView;
import com.bratavio.rabbit.common.mvp.presenter.AbsPresenter;

public class DownloadHistoryPresenter extends AbsPresenter<FragmentListView> {

    private DownloadHistoryModel downloadHistoryModel = new DownloadHistoryModel();

    public DownloadHistoryPresenter(FragmentListView fragmentListView) {
        super(fragmentListView);
    }

    public void getHistory(int loadMode) {
        // Only load mode 0 shows the progress indicator; mode 1 maps to the same "0" flag below
        // but loads without it.
        if (loadMode == 0) {
            getView().showProgress();
        }
        String mode = null;
        if (loadMode == 0 || loadMode == 1) {
            mode = "0";
        } else {
            mode = "1";
        }
        downloadHistoryModel.postServerNet(getCompositeDisposable(), downloadHistoryModel.createCallback(getView()), mode);
    }
}

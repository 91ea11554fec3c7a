/*
 * Runs two searches for ISearchAppView through one SearchAppModel built with the Activity:
 * relevance suggestions and keyword results. The first array element, "search_relevance" or
 * "search_result", selects the operation, and each operation gets its own listener.
 */
package com.bratavio.rabbit.app.mvp.presenter;

import android.app.Activity;

import com.bratavio.rabbit.app.mvp.model.SearchAppModel;
import com.bratavio.rabbit.app.mvp.view.ISearchAppView;
import com.bratavio.rabbit.common.mvp.presenter.AbsPresenter;

public class SearchAppPresenter extends AbsPresenter<ISearchAppView> {
    private SearchAppModel searchAppModel;

    public SearchAppPresenter(ISearchAppView v, Activity activity) {
        super(v);
        searchAppModel = new SearchAppModel(activity);
    }

    /**
     * Relevance lookups carry no mode and show progress on every call.
     */
    public void getSearchRelevance(String keyWords) {
        getView().showRelevanceProgress();
        searchAppModel.postServerNet(getCompositeDisposable(), searchAppModel.createRelevanceModelListener(getView()),
                new String[]{"search_relevance", keyWords});
    }

    /**
     * loadMode 0 or 1 sends "0" and others send "1". For example, loadMode 2 sends
     * {"search_result", "1", keyWords} and shows no progress.
     */
    public void searchKeyWords(int loadMode, String keyWords) {
        if (loadMode == 0) {
            getView().showSearchProgress();
        }
        String mode;
        if (loadMode == 0
                || loadMode == 1) {
            mode = "0";
        } else {
            mode = "1";
        }
        searchAppModel.postServerNet(getCompositeDisposable(), searchAppModel.createSearchKeyWordsModelListener(getView()),
                new String[]{"search_result", mode, keyWords});
    }


}

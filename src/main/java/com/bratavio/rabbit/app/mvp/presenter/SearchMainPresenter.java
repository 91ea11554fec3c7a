/*
 * Loads the search main page and its game or soft range data through SearchMainModel, created with
 * the Activity. Each request passes a tag taken from the model into createCallback, so one
 * callback factory serves all three requests. The array holds only the operation name or the
 * range.
 */
package com.bratavio.rabbit.app.mvp.presenter;

import android.app.Activity;

import com.aizhi.android.utils.StringUtils;
import com.bratavio.rabbit.app.mvp.model.SearchMainModel;
import com.bratavio.rabbit.app.mvp.view.SearchMainView;
import com.bratavio.rabbit.common.mvp.presenter.AbsPresenter;

public class SearchMainPresenter extends AbsPresenter<SearchMainView> {
    private SearchMainModel searchMainModel;

    public SearchMainPresenter(SearchMainView v, Activity activity) {
        super(v);
        searchMainModel = new SearchMainModel(activity);
    }

    public void getSearchMainData() {
        if (getView() != null) {
            getView().showLoadingProgress();
        }
        searchMainModel.postServerNet(getCompositeDisposable(), searchMainModel.createCallback(getView(), searchMainModel.getMainDataTag()),
                new String[]{"search_main"});
    }

    public void getSearchRangeData(String range) {
        // Any range other than "game" takes the soft branch, both here for the progress indicator
        // and below for the tag.
        if(StringUtils.isEquals(range,"game")){
            getView().showLoadGameProgress();
        }else{
            getView().showLoadSoftProgress();
        }
        Object tag = StringUtils.isEquals(range, "game") ? searchMainModel.getGameRangeTag() : searchMainModel.getSoftRangeTag();
        // range itself is the only array element, so its value selects both the request and the
        // callback tag.
        searchMainModel.postServerNet(getCompositeDisposable(), searchMainModel.createCallback(getView(),tag),
                new String[]{range});
    }
}

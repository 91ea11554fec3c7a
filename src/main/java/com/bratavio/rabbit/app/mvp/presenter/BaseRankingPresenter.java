/*
 * Requests a page of a ranking list from a BaseRankingModel created with the activity. It sends a
 * mode string, then the long-term value, then the short-term value.
 */
package com.bratavio.rabbit.app.mvp.presenter;

import android.app.Activity;

import com.bratavio.rabbit.app.mvp.model.BaseRankingModel;
import com.bratavio.rabbit.app.mvp.view.FragmentListView;
import com.bratavio.rabbit.common.mvp.presenter.AbsPresenter;

/**
 * 获取排行榜Presenter
 */
public class BaseRankingPresenter extends AbsPresenter<FragmentListView> {

    private BaseRankingModel baseRankingModel;

    public BaseRankingPresenter(FragmentListView view, Activity activity) {
        super(view);
        baseRankingModel = new BaseRankingModel(activity);
    }


    public void getRankingList(int pageIndex, String longTerm, String shortTerm) {
        // Progress shows only for pageIndex 0. Index 0 or 1 sends mode "0"; for example, index 2
        // sends "1".
        if (pageIndex == 0)
            getView().showProgress();

        String param;
        if (pageIndex == 0 || pageIndex == 1)
            param = "0";
        else
            param = "1";
        baseRankingModel.postServerNet(getCompositeDisposable(), baseRankingModel.createCallback(getView()), param, longTerm, shortTerm);
    }
}

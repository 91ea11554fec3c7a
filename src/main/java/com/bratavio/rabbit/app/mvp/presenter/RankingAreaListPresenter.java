/*
 * Fetches the ranking area code list through RankingAreaListModel on behalf of
 * RankingAreaListView.
 */
package com.bratavio.rabbit.app.mvp.presenter;

import com.bratavio.rabbit.app.mvp.model.RankingAreaListModel;
import com.bratavio.rabbit.app.mvp.view.RankingAreaListView;
import com.bratavio.rabbit.common.mvp.presenter.AbsPresenter;

public class RankingAreaListPresenter extends AbsPresenter<RankingAreaListView> {
    private RankingAreaListModel rankingAreaListModel;
    public RankingAreaListPresenter(RankingAreaListView v) {
        super(v);
        rankingAreaListModel = new RankingAreaListModel();
    }

    public void getAreaCodeList() {
        if(getView()!= null){
            getView().showLoadAreaProgress();
        }
        // No parameters are needed, so an empty array is sent; the progress call above is skipped
        // when getView is null, but the request still goes out.
        rankingAreaListModel.postServerNet(getCompositeDisposable(),rankingAreaListModel.createCallback(getView()),new String[]{});
    }
}

/*
 * Loads a ranking list selected by tag for a FragmentListView, using a RankingListModel built with
 * the Activity passed to the constructor.
 */
package com.bratavio.rabbit.app.mvp.presenter;

import android.app.Activity;

import com.bratavio.rabbit.app.mvp.model.RankingListModel;
import com.bratavio.rabbit.app.mvp.view.FragmentListView;
import com.bratavio.rabbit.common.mvp.presenter.AbsPresenter;

public class RankingListPresenter extends AbsPresenter<FragmentListView> {
    private RankingListModel rankingListModel;

    public RankingListPresenter(FragmentListView v, Activity activity) {
        super(v);
        rankingListModel = new RankingListModel(activity);
    }


    public void getRankingListByTag(String tag,int loadMode) {
        if (loadMode == 0) {
            getView().showProgress();
        }
        String mode;
        // loadMode 0 and 1 both give "0" and any other value gives "1"; only 0 also calls
        // showProgress.
        if (loadMode == 0
                || loadMode == 1) {
            mode = "0";
        } else {
            mode = "1";
        }
        // The array order is mode first, then tag.
        rankingListModel.postServerNet(getCompositeDisposable(), rankingListModel.createCallback(getView()),new String[]{mode,tag});
    }
}

/*
 * Loads gacha game data for a FragmentListView through TutuGameGachaModel.
 */
package com.bratavio.rabbit.app.mvp.presenter;

import com.bratavio.rabbit.app.mvp.model.TutuGameGachaModel;
import com.bratavio.rabbit.app.mvp.view.FragmentListView;
import com.bratavio.rabbit.common.mvp.presenter.AbsPresenter;

public class TutuGameGachaPresenter extends AbsPresenter<FragmentListView> {
    private TutuGameGachaModel gameGachaModel;

    public TutuGameGachaPresenter(FragmentListView v) {
        super(v);
        gameGachaModel = new TutuGameGachaModel();
    }


    /**
     * loadMode only decides whether showProgress runs, which happens for 0. It is not turned into
     * a mode, and the request array is empty.
     */
    public void getGameGacha(int loadMode) {
        if (loadMode == 0) {
            getView().showProgress();
        }
        gameGachaModel.postServerNet(getCompositeDisposable(), gameGachaModel.createCallback(getView()),new String[]{});
    }
}

/*
 * Loads the detail of one special for ISpecialDetailAppView through a SpecialDetailModel created
 * with the Activity.
 */
package com.bratavio.rabbit.app.mvp.presenter;

import android.app.Activity;

import com.bratavio.rabbit.app.mvp.model.SpecialDetailModel;
import com.bratavio.rabbit.app.mvp.view.ISpecialDetailAppView;
import com.bratavio.rabbit.common.mvp.presenter.AbsPresenter;

public class SpecialDetailPresenter extends AbsPresenter<ISpecialDetailAppView> {
    private SpecialDetailModel specialDetailModel;

    public SpecialDetailPresenter(ISpecialDetailAppView v, Activity activity) {
        super(v);
        specialDetailModel = new SpecialDetailModel(activity);
    }

    public void getSpecialDetail(String id) {
        if(getView()!= null){
            getView().showLoadAppProgress();
        }
        // The id is the only array element. showLoadAppProgress is skipped when no view is
        // attached, but the request is still sent.
        specialDetailModel.postServerNet(getCompositeDisposable(),specialDetailModel.createCallback(getView()),new String[]{id});
    }
}

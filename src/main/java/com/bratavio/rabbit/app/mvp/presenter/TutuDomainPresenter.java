/*
 * Requests domain data for IDomainView through TutuDomainModel and the domain listener it creates
 * for the view.
 */
package com.bratavio.rabbit.app.mvp.presenter;

import com.bratavio.rabbit.app.mvp.model.TutuDomainModel;
import com.bratavio.rabbit.app.mvp.view.IDomainView;
import com.bratavio.rabbit.common.mvp.presenter.AbsPresenter;

public class TutuDomainPresenter extends AbsPresenter<IDomainView> {
    private TutuDomainModel tutuDomainModel;

    public TutuDomainPresenter(IDomainView v) {
        super(v);
        tutuDomainModel = new TutuDomainModel();
    }

    public void getTutuDomain() {
        if(getView() != null){
            getView().showProgress();
        }
        // An empty array is sent because no parameters are needed; progress is shown only when
        // getView is non-null.
        tutuDomainModel.postServerNet(getCompositeDisposable(),tutuDomainModel.createDomainListener(getView()),new String[]{});
    }
}

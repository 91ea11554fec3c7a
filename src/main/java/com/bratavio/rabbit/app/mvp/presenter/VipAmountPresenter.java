/*
 * Shows the progress first, then asks VipAmountModel for the plans under the presenter's
 * CompositeDisposable, so disposing it drops a late answer; the result or error comes back to the
 * same view.
 */
package com.bratavio.rabbit.app.mvp.presenter;

import com.bratavio.rabbit.app.mvp.model.VipAmountModel;
import com.bratavio.rabbit.app.mvp.view.IVipAmountView;
import com.bratavio.rabbit.common.mvp.presenter.AbsPresenter;

/**
 * Loads the VIP plans for the VIP page.
 */
public class VipAmountPresenter extends AbsPresenter<IVipAmountView> {

    private VipAmountModel vipAmountModel = new VipAmountModel();

    public VipAmountPresenter(IVipAmountView view) {
        super(view);
    }

    public void getVipAmountList() {
        getView().showVipAmountProgress();
        vipAmountModel.postServerNet(getCompositeDisposable(), vipAmountModel.createVipAmountCallback(getView()));
    }
}

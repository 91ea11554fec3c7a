/*
 * Fetches phone country calling codes and the country list for a view; each request shows progress
 * first and uses its own callback.
 */
package com.bratavio.rabbit.app.mvp.presenter;

import com.bratavio.rabbit.app.mvp.model.MobileAreaCodeModel;
import com.bratavio.rabbit.app.mvp.view.IMobileAreaCodeView;
import com.bratavio.rabbit.common.mvp.presenter.AbsPresenter;

/**
 * 类说明     注册页面手机号码区号显示与选择
 */
public class MobileAreaCodePresenter extends AbsPresenter<IMobileAreaCodeView> {

    private MobileAreaCodeModel mobileAreaCodeModel = new MobileAreaCodeModel();

    public MobileAreaCodePresenter(IMobileAreaCodeView iMobileAreaCodeView) {
        super(iMobileAreaCodeView);
    }

    /**
     * 刷新获取手机国家区号
     */
    public void getCountryPhoneCode() {
        getView().showMobileAreaCodeProgress();
        // Nothing is passed beyond the disposable and the callback; the two methods differ only in
        // the callback they pass.
        mobileAreaCodeModel.postServerNet(getCompositeDisposable(), mobileAreaCodeModel.createPhoneAreaCodeCallback(getView()));
    }


    /**
     * 获取国家列表
     */
    public void getCountryList() {
        getView().showMobileAreaCodeProgress();
        mobileAreaCodeModel.postServerNet(getCompositeDisposable(), mobileAreaCodeModel.createCountryCallback(getView()));
    }
}

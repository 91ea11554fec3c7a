/*
 * Queries user account data by user id through one model, sending "user_amount" or "user_detail"
 * as the request key.
 */
package com.bratavio.rabbit.app.mvp.presenter;

import com.bratavio.rabbit.app.mvp.model.GetUserInfoModel;
import com.bratavio.rabbit.app.mvp.view.IGetUserInfoView;
import com.bratavio.rabbit.common.mvp.presenter.AbsPresenter;

/**
 * 类说明   用户金币钻石获取
 */
public class GetUserInfoPresenter extends AbsPresenter<IGetUserInfoView> {

    private GetUserInfoModel getUserInfoModel = new GetUserInfoModel();

    public GetUserInfoPresenter(IGetUserInfoView iGetUserInfoView) {
        super(iGetUserInfoView);
    }

    /**
     * 获取用户账户余额信息
     *
     * @param userId
     */
    public void getUserAmountInfo(String userId) {
        getView().showProgress();
        getUserInfoModel.postServerNet(getCompositeDisposable(), getUserInfoModel.createGetAccountInfoCallback(getView()), "user_amount", userId);
    }

    /**
     * 获取用户详情信息
     *
     * @param userId
     */
    public void getUserDetailInfo(String userId) {
        // Shows the same progress and uses the same account-info callback as getUserAmountInfo;
        // only the key differs, so both results reach the view through one path.
        getView().showProgress();
        getUserInfoModel.postServerNet(getCompositeDisposable(), getUserInfoModel.createGetAccountInfoCallback(getView()), "user_detail", userId);
    }
}

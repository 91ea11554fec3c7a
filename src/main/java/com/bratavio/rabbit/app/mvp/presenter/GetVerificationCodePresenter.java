/*
 * Requests verification codes by mobile number or by email through one model, using a verification
 * callback built from the view. Each request shows the progress indicator before it is sent.
 */
package com.bratavio.rabbit.app.mvp.presenter;

import com.bratavio.rabbit.app.mvp.model.GetVerificationCodeModel;
import com.bratavio.rabbit.app.mvp.view.IGetVerificationCodeView;
import com.bratavio.rabbit.common.mvp.presenter.AbsPresenter;

/**
 * 类说明 获取验证码 包括注册登录找回密码修改密码
 */
public class GetVerificationCodePresenter extends AbsPresenter<IGetVerificationCodeView> {

    private GetVerificationCodeModel getVerificationCodeModel = new GetVerificationCodeModel();

    public GetVerificationCodePresenter(IGetVerificationCodeView iGetVerificationCodeView) {
        super(iGetVerificationCodeView);
    }

    /**
     * 发送手机验证码
     */
    public void getMobileVerificationCode(String mobile, String areaCode, String type, String password) {
        // The "reg_mobile" key is followed by mobile, area code, type and password, in that order.
        getView().showVerificationCodeProgress();
        getVerificationCodeModel.postServerNet(getCompositeDisposable(), getVerificationCodeModel.createVerificationCallback(getView()), "reg_mobile"
                , mobile, areaCode, type, password);
    }

    /**
     * 发送邮箱验证码
     */
    public void getEmailVerificationCode(String email, String type, String password) {
        // Follows the same flow as the mobile request but under "reg_email" and with no area code.
        getView().showVerificationCodeProgress();
        getVerificationCodeModel.postServerNet(getCompositeDisposable(), getVerificationCodeModel.createVerificationCallback(getView()), "reg_email", email, type, password);
    }
}

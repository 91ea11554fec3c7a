/*
 * Registers an account by user name, phone or email for IAccountLoginView. Each method shows
 * progress and then calls RegisterUserModel.postServerNet with the same register callback. The
 * first array element names the kind of registration and the rest carry its fields.
 */
package com.bratavio.rabbit.app.mvp.presenter;

import com.bratavio.rabbit.app.mvp.model.RegisterUserModel;
import com.bratavio.rabbit.app.mvp.view.IAccountLoginView;
import com.bratavio.rabbit.common.mvp.presenter.AbsPresenter;

public class RegisterUserPresenter extends AbsPresenter<IAccountLoginView> {
    private RegisterUserModel registerUserModel;

    public RegisterUserPresenter(IAccountLoginView v) {
        super(v);
        registerUserModel = new RegisterUserModel();
    }


    /**
     * Sends {"reg_name", userName, pwd, pwdR}, with the password and its repeat passed as given.
     */
    public void sendUserNameRegister(String userName, String pwd, String pwdR) {
        getView().showProgress();
        registerUserModel.postServerNet(getCompositeDisposable(), registerUserModel.createRegisterCallback(getView()),
                new String[]{"reg_name", userName, pwd, pwdR});
    }

    /**
     * Phone registration is the only kind with a fifth element: the code, placed after both
     * passwords.
     */
    public void sendMobileRegister(String phone, String pwd, String pwdR, String code) {
        getView().showProgress();
        registerUserModel.postServerNet(getCompositeDisposable(), registerUserModel.createRegisterCallback(getView()),
                new String[]{"reg_phone", phone, pwd, pwdR, code});
    }

    public void sendEmailRegister(String email, String pwd, String pwdR) {
        getView().showProgress();
        registerUserModel.postServerNet(getCompositeDisposable(), registerUserModel.createRegisterCallback(getView()),
                new String[]{"reg_email", email, pwd, pwdR});
    }


}

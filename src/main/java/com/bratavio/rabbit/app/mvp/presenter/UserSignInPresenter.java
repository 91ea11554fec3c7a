/*
 * Signs a user in for ISignInView by passing the user name and password to UserSignInModel with a
 * sign-in callback.
 */
package com.bratavio.rabbit.app.mvp.presenter;

import com.bratavio.rabbit.app.mvp.model.UserSignInModel;
import com.bratavio.rabbit.app.mvp.view.ISignInView;
import com.bratavio.rabbit.common.mvp.presenter.AbsPresenter;

public class UserSignInPresenter extends AbsPresenter<ISignInView> {
    private UserSignInModel userSignInModel;

    public UserSignInPresenter(ISignInView v) {
        super(v);
        userSignInModel = new UserSignInModel();
    }


    /**
     * The array is exactly {userName, password} with no leading operation name, and progress is
     * shown before the request.
     */
    public void sendSignIn(String userName, String password) {
        getView().showProgress();
        userSignInModel.postServerNet(getCompositeDisposable(), userSignInModel.createSignInCallback(getView()),
                new String[]{userName,password});
    }

}

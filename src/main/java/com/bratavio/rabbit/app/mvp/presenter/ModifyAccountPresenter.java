/*
 * Edits the user's profile through one model: the icon goes under "modify_account_icon" and other
 * fields under "modify_account_info". Each info update sends the user id, then six slots in a
 * fixed order: name, gender, year, month, day and country. It fills only the slots it changes and
 * leaves the rest null.
 */
package com.bratavio.rabbit.app.mvp.presenter;

import com.bratavio.rabbit.app.mvp.model.ModifyAccountModel;
import com.bratavio.rabbit.app.mvp.view.IModifyAccountView;
import com.bratavio.rabbit.common.mvp.presenter.AbsPresenter;

/**
 * 类说明    用户修改 name  icon
 */
public class ModifyAccountPresenter extends AbsPresenter<IModifyAccountView> {

    private ModifyAccountModel modifyAccountModel = new ModifyAccountModel();

    public ModifyAccountPresenter(IModifyAccountView iModifyAccountView) {
        super(iModifyAccountView);
    }

    /**
     * Only the local icon path is passed after the key.
     */
    public void modifyUserIcon(String localIconPath) {
        getView().showProgress();
        modifyAccountModel.postServerNet(getCompositeDisposable(), modifyAccountModel.createModifyCallback(getView()), "modify_account_icon", localIconPath);
    }

    public void modifyUserName(String userId, String name) {
        getView().showProgress();
        modifyAccountModel.postServerNet(getCompositeDisposable(), modifyAccountModel.createModifyCallback(getView()), "modify_account_info"
                , userId, name, null, null, null, null, null);
    }

    /**
     * Gender is sent as its decimal string, so 1 becomes "1", in the gender slot.
     */
    public void modifyUserGender(String userId, int gender) {
        getView().showProgress();
        modifyAccountModel.postServerNet(getCompositeDisposable(), modifyAccountModel.createModifyCallback(getView()), "modify_account_info"
                , userId, null, String.valueOf(gender), null, null, null, null);
    }

    public void modifyCountry(String userId, String country) {
        getView().showProgress();
        modifyAccountModel.postServerNet(getCompositeDisposable(), modifyAccountModel.createModifyCallback(getView()), "modify_account_info"
                , userId, null, null, null, null, null, country);
    }

    /**
     * Year, month and day fill their three slots together in one request.
     */
    public void modifyBirthday(String userId, String year, String month, String day) {
        getView().showProgress();
        modifyAccountModel.postServerNet(getCompositeDisposable(), modifyAccountModel.createModifyCallback(getView()), "modify_account_info"
                , userId, null, null, year, month, day, null);
    }
}

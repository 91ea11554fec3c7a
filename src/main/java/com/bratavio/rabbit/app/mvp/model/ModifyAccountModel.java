/*
 * Sends profile changes to the server, either the text fields or a new avatar file, and reports
 * the updated account to a view. postServerNet picks the request from params[0]. The listener from
 * createModifyCallback parses the reply into a TutuMyAccountInfo. After a successful change the
 * listener clears the cache through ClearCacheManager. The view is held weakly, so replies that
 * arrive after the screen closes are dropped.
 */
package com.bratavio.rabbit.app.mvp.model;

import com.aizhi.android.utils.StringUtils;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.core.ClearCacheManager;
import com.bratavio.rabbit.app.mvp.view.IModifyAccountView;
import com.bratavio.rabbit.app.network.TutuNetApi;
import com.bratavio.rabbit.app.user.bean.TutuMyAccountInfo;
import com.bratavio.rabbit.common.mvp.model.AbsBaseModel;
import com.bratavio.rabbit.common.mvp.model.AbsModelListener;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class ModifyAccountModel extends AbsBaseModel<TutuMyAccountInfo> {

    //标识请求修改个人信息
    public static final String MODIFY_ACCOUNT_INFO = "modify_account_info";
    //标识修改用户头像
    public static final String MODIFY_ACCOUNT_ICON = "modify_account_icon";

    @Override
    public void postServerNet(CompositeDisposable compositeDisposable, AbsModelListener modelListener, String... params) {
        // A type that matches neither constant sends no request and calls no listener method.
        if (params.length >= 1) {
            String modifyType = params[0];
            // For MODIFY_ACCOUNT_INFO the caller must pass eight values: the type, then account,
            // user name, sign, sex, area, school and work type, in that order.
            if (StringUtils.isEquals(modifyType, MODIFY_ACCOUNT_INFO)) {
                // 标识发送修改请求
                String account = params[1];
                String userName = params[2];
                String sign = params[3];
                String sex = params[4];
                String area = params[5];
                String school = params[6];
                String workType = params[7];
                TutuNetApi.getTutuNetApi().sendModifyPersonalInformation(account, userName, sign,
                        sex, area, school, workType, compositeDisposable, modelListener);
            } else if (StringUtils.isEquals(modifyType, MODIFY_ACCOUNT_ICON)) {
                // 标识修改头像
                String filePath = params[1];
                // For MODIFY_ACCOUNT_ICON, params[1] is the local path of the image to upload.
                TutuNetApi.getTutuNetApi().sendModifyUserIcon(filePath, compositeDisposable, modelListener);
            }
        } else {
            modelListener.onFail(R.string.app_error);
        }
    }

    public AbsModelListener createModifyCallback(IModifyAccountView iModifyAccountView) {
        return new OnModifyAccountModelListener(iModifyAccountView);
    }


    class OnModifyAccountModelListener extends AbsModelListener<TutuMyAccountInfo> {

        private WeakReference<IModifyAccountView> weakReference;

        public OnModifyAccountModelListener(IModifyAccountView iModifyAccountView) {
            weakReference = new WeakReference<>(iModifyAccountView);
        }

        @Override
        public TutuMyAccountInfo interpretingData(JSONObject jsonObject) {
            // The whole reply object is read as the account. A null reply stays null, and
            // onBindData treats it as failure.
            TutuMyAccountInfo accountInfo = null;
            if (jsonObject != null) {
                accountInfo = new TutuMyAccountInfo();
                accountInfo.formatJson(jsonObject);
            }
            return accountInfo;
        }

        @Override
        protected void onBindData(int code, TutuMyAccountInfo tutuMyAccountInfo, String message, int resError) {
            IModifyAccountView modifyAccountView = weakReference.get();
            if (modifyAccountView != null) {
                modifyAccountView.hideProgress();
                // The cache is cleared only on code 1 with parsed data, and only after the view
                // has been told of the success.
                if (code == 1 && tutuMyAccountInfo != null) {
                    modifyAccountView.modifyAccountInfoSuccess(tutuMyAccountInfo);
                    //清除缓存
                    ClearCacheManager.getClearCacheManager().clearCache();
                } else {
                    // -1 means there is no string resource id, so the server message is shown
                    // then.
                    if (resError != -1) {
                        modifyAccountView.loadFailed(modifyAccountView.getContext().getString(resError));
                    } else {
                        modifyAccountView.loadFailed(message);
                    }
                }
            }
        }
    }
}

/*
 * Fetches the user's wallet amounts or other account details and passes the parsed
 * TutuMyAccountInfo to an IGetUserInfoView. postServerNet routes by request type, and the listener
 * from createGetAccountInfoCallback parses the reply and reports success or failure to the view.
 */
package com.bratavio.rabbit.app.mvp.model;

import com.aizhi.android.utils.StringUtils;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.mvp.view.IGetUserInfoView;
import com.bratavio.rabbit.app.network.TutuNetApi;
import com.bratavio.rabbit.app.user.bean.TutuMyAccountInfo;
import com.bratavio.rabbit.common.mvp.model.AbsBaseModel;
import com.bratavio.rabbit.common.mvp.model.AbsModelListener;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class GetUserInfoModel extends AbsBaseModel<TutuMyAccountInfo> {

    /**
     * Values for args[0] of postServerNet, selecting which request is sent.
     */
    public static final String GET_ACCOUNT_INFO_TYPE_AMOUNT = "user_amount";
    public static final String GET_ACCOUNT_INFO_TYPE_DETAIL = "user_detail";

    /**
     * Needs args[0] as the request type and args[1] as the sign passed to the network call; fewer
     * than two arguments fail with R.string.app_error. A type matching neither constant sends no
     * request and calls no listener method.
     */
    @Override
    public void postServerNet(CompositeDisposable disposable, AbsModelListener listener, String... args) {
        if (args.length >= 2) {
            String type = args[0];
            if (StringUtils.isEquals(type, GET_ACCOUNT_INFO_TYPE_AMOUNT)) {
                //金额
                getUserAmount(args[1], disposable, listener);
            } else if (StringUtils.isEquals(type, GET_ACCOUNT_INFO_TYPE_DETAIL)) {
                //其他
                getUserDetail(args[1], disposable, listener);
            }
        } else {
            listener.onFail(R.string.app_error);
        }
    }

    //获取个人钱包相关信息
    void getUserAmount(String sign, CompositeDisposable disposable, AbsModelListener listener) {
        TutuNetApi.getTutuNetApi().getUserAmountInfo(sign, disposable, listener);
    }

    //获取用户其他信息
    void getUserDetail(String sign, CompositeDisposable disposable, AbsModelListener listener) {
        TutuNetApi.getTutuNetApi().getUserDetailInfo(sign, disposable, listener);
    }

    public AbsModelListener createGetAccountInfoCallback(IGetUserInfoView view) {
        return new OnGetMyAccountInfoModelListener(view);
    }

    /**
     * Holds the view weakly. interpretingData yields null only for a null reply, which onBindData
     * then treats as a failure.
     */
    class OnGetMyAccountInfoModelListener extends AbsModelListener<TutuMyAccountInfo> {

        private WeakReference<IGetUserInfoView> weakReference;

        public OnGetMyAccountInfoModelListener(IGetUserInfoView view) {
            weakReference = new WeakReference<>(view);
        }

        @Override
        public TutuMyAccountInfo interpretingData(JSONObject jsonObject) {
            TutuMyAccountInfo accountInfo = null;
            if (jsonObject != null) {
                accountInfo = new TutuMyAccountInfo();
                accountInfo.formatJson(jsonObject);
            }
            return accountInfo;
        }

        /**
         * Skipped when the view is gone. Otherwise it hides progress, then binds on code 1 with
         * data, or shows the errorRes string, or msg when errorRes is -1.
         */
        @Override
        protected void onBindData(int code, TutuMyAccountInfo responseObject, String msg, int errorRes) {
            IGetUserInfoView view = weakReference.get();
            if (view != null) {
                view.hideProgress();
                if (code == 1 && responseObject != null) {
                    view.bindUserInfo(responseObject);
                } else {
                    if (errorRes != -1) {
                        view.loadFailed(view.getContext().getString(errorRes));
                    } else {
                        view.loadFailed(msg);
                    }
                }
            }
        }

    }

}

package com.bratavio.rabbit.app.mvp.model;

import com.bratavio.rabbit.app.common.bean.CountryFlagBean;
import com.bratavio.rabbit.app.common.bean.CountryHelper;
import com.bratavio.rabbit.app.mvp.view.IMobileAreaCodeView;
import com.bratavio.rabbit.app.network.TutuNetApi;
import com.bratavio.rabbit.app.user.AccountNetResult;
import com.bratavio.rabbit.common.mvp.model.AbsBaseModel;
import com.bratavio.rabbit.common.mvp.model.AbsModelListener;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MobileAreaCodeModel extends AbsBaseModel<AccountNetResult> {


    @Override
    public void postServerNet(CompositeDisposable disposable, AbsModelListener listener, String... args) {
        TutuNetApi.getTutuNetApi().getCountryPhoneCode(disposable, listener);
    }

    public OnPhoneAreaCodeModelListener createPhoneAreaCodeCallback(IMobileAreaCodeView accountView) {
        return new OnPhoneAreaCodeModelListener(accountView);
    }

    public OnCountryModelListener createCountryCallback(IMobileAreaCodeView accountView) {
        return new OnCountryModelListener(accountView);
    }

    public class OnPhoneAreaCodeModelListener extends AbsModelListener<AccountNetResult> {

        private WeakReference<IMobileAreaCodeView> weakReference;

        public OnPhoneAreaCodeModelListener(IMobileAreaCodeView accountView) {
            super();
            weakReference = new WeakReference<>(accountView);
        }

        @Override
        public AccountNetResult interpretingData(JSONObject jsonObject) {
            AccountNetResult netResult = null;
            if (jsonObject != null) {
                JSONArray statusArray = jsonObject.optJSONArray("dataList");
                if (statusArray != null) {
                    netResult = new AccountNetResult();
                    netResult.countryFlagList = new ArrayList<>();
                    for (int index = 0; index < statusArray.length(); index++) {
                        JSONObject statusObject = statusArray.optJSONObject(index);
                        if (statusObject != null) {
                            CountryFlagBean countryFlagBean = new CountryFlagBean();
                            countryFlagBean.formatJson(index + 1, statusObject);
                            netResult.countryFlagList.add(countryFlagBean);
                        }
                    }
                }
            }
            return netResult;
        }

        @Override
        protected void onBindData(int code, AccountNetResult responseObject, String msg, int errorRes) {
            IMobileAreaCodeView onAccountView = weakReference.get();
            if (onAccountView != null) {
                onAccountView.hideMobileAreaCodeProgress();
                if (code == 1 && responseObject != null) {
                    onAccountView.bindMobileAreaCode(responseObject);
                } else {
                    if (errorRes != -1) {
                        onAccountView.getAreaCodeFailed(onAccountView.getContext().getString(errorRes));
                    } else {
                        onAccountView.getAreaCodeFailed(msg);
                    }
                }
            }
        }

    }

    public class OnCountryModelListener extends AbsModelListener<AccountNetResult> {

        private WeakReference<IMobileAreaCodeView> weakReference;

        public OnCountryModelListener(IMobileAreaCodeView accountView) {
            super();
            weakReference = new WeakReference<>(accountView);
        }

        @Override
        public AccountNetResult interpretingData(JSONObject jsonObject) {
            AccountNetResult netResult = null;
            if (jsonObject != null) {
                JSONArray statusArray = jsonObject.optJSONArray("dataList");
                if (statusArray != null) {
                    netResult = new AccountNetResult();
                    netResult.countryFlagList = new ArrayList<>();
                    for (int index = 0; index < statusArray.length(); index++) {
                        JSONObject statusObject = statusArray.optJSONObject(index);
                        if (statusObject != null) {
                            CountryHelper countryFlagBean = new CountryHelper();
                            countryFlagBean.formatJson(index + 1, statusObject);
                            netResult.countryFlagList.add(countryFlagBean);
                        }
                    }
                }
            }
            return netResult;
        }

        @Override
        protected void onBindData(int code, AccountNetResult responseObject, String msg, int errorRes) {
            IMobileAreaCodeView onAccountView = weakReference.get();
            if (onAccountView != null) {
                onAccountView.hideMobileAreaCodeProgress();
                if (code == 1 && responseObject != null) {
                    onAccountView.bindMobileAreaCode(responseObject);
                } else {
                    if (errorRes != -1) {
                        onAccountView.getAreaCodeFailed(onAccountView.getContext().getString(errorRes));
                    } else {
                        onAccountView.getAreaCodeFailed(msg);
                    }
                }
            }
        }

    }
}

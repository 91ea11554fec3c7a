/*
 * Fetches the country list used for phone area codes and country choice, and delivers it to an
 * IMobileAreaCodeView as an AccountNetResult. postServerNet sends the same request whatever its
 * arguments; what differs is the listener the caller passes in. The phone-code listener fills the
 * result with CountryFlagBean items and the country listener with CountryHelper items. Both put
 * them in countryFlagList and report through the same view methods.
 */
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


    /**
     * The args are ignored, and the request takes no parameters.
     */
    @Override
    public void postServerNet(CompositeDisposable disposable, AbsModelListener listener, String... args) {
        TutuNetApi.getTutuNetApi().getCountryPhoneCode(disposable, listener);
    }

    /**
     * Use with postServerNet when the list must hold CountryFlagBean entries.
     */
    public OnPhoneAreaCodeModelListener createPhoneAreaCodeCallback(IMobileAreaCodeView areaCodeView) {
        return new OnPhoneAreaCodeModelListener(areaCodeView);
    }

    /**
     * Use with postServerNet when the list must hold CountryHelper entries; the view still
     * receives the result through bindMobileAreaCode.
     */
    public OnCountryModelListener createCountryCallback(IMobileAreaCodeView areaCodeView) {
        return new OnCountryModelListener(areaCodeView);
    }

    public class OnPhoneAreaCodeModelListener extends AbsModelListener<AccountNetResult> {

        private WeakReference<IMobileAreaCodeView> weakReference;

        public OnPhoneAreaCodeModelListener(IMobileAreaCodeView areaCodeView) {
            super();
            weakReference = new WeakReference<>(areaCodeView);
        }

        /**
         * Returns null when the reply or its dataList is missing, which onBindData reports as a
         * failure. Each entry gets its 1-based array position, so the third element is formatted
         * with 3. Entries that are not objects are skipped but still use up their position, so
         * numbering follows the array, not the list.
         */
        @Override
        public AccountNetResult interpretingData(JSONObject jsonObject) {
            AccountNetResult netResult = null;
            if (jsonObject != null) {
                JSONArray countryArray = jsonObject.optJSONArray("dataList");
                if (countryArray != null) {
                    netResult = new AccountNetResult();
                    netResult.countryFlagList = new ArrayList<>();
                    for (int index = 0; index < countryArray.length(); index++) {
                        JSONObject countryJson = countryArray.optJSONObject(index);
                        if (countryJson != null) {
                            CountryFlagBean countryFlagBean = new CountryFlagBean();
                            countryFlagBean.formatJson(index + 1, countryJson);
                            netResult.countryFlagList.add(countryFlagBean);
                        }
                    }
                }
            }
            return netResult;
        }

        /**
         * Acts only while the view is reachable. It hides progress first and binds on code 1 with
         * a result. Otherwise it shows the errorRes string, or the server msg when errorRes is -1.
         */
        @Override
        protected void onBindData(int code, AccountNetResult responseObject, String msg, int errorRes) {
            IMobileAreaCodeView areaCodeView = weakReference.get();
            if (areaCodeView != null) {
                areaCodeView.hideMobileAreaCodeProgress();
                if (code == 1 && responseObject != null) {
                    areaCodeView.bindMobileAreaCode(responseObject);
                } else {
                    if (errorRes != -1) {
                        areaCodeView.getAreaCodeFailed(areaCodeView.getContext().getString(errorRes));
                    } else {
                        areaCodeView.getAreaCodeFailed(msg);
                    }
                }
            }
        }

    }

    public class OnCountryModelListener extends AbsModelListener<AccountNetResult> {

        private WeakReference<IMobileAreaCodeView> weakReference;

        public OnCountryModelListener(IMobileAreaCodeView areaCodeView) {
            super();
            weakReference = new WeakReference<>(areaCodeView);
        }

        /**
         * Parses like the phone-code listener, except that each entry becomes a CountryHelper,
         * still numbered from 1 by array position.
         */
        @Override
        public AccountNetResult interpretingData(JSONObject jsonObject) {
            AccountNetResult netResult = null;
            if (jsonObject != null) {
                JSONArray countryArray = jsonObject.optJSONArray("dataList");
                if (countryArray != null) {
                    netResult = new AccountNetResult();
                    netResult.countryFlagList = new ArrayList<>();
                    for (int index = 0; index < countryArray.length(); index++) {
                        JSONObject countryJson = countryArray.optJSONObject(index);
                        if (countryJson != null) {
                            CountryHelper countryHelper = new CountryHelper();
                            countryHelper.formatJson(index + 1, countryJson);
                            netResult.countryFlagList.add(countryHelper);
                        }
                    }
                }
            }
            return netResult;
        }

        /**
         * Reports exactly like the phone-code listener, through the same progress, bind and
         * failure methods of the view.
         */
        @Override
        protected void onBindData(int code, AccountNetResult responseObject, String msg, int errorRes) {
            IMobileAreaCodeView areaCodeView = weakReference.get();
            if (areaCodeView != null) {
                areaCodeView.hideMobileAreaCodeProgress();
                if (code == 1 && responseObject != null) {
                    areaCodeView.bindMobileAreaCode(responseObject);
                } else {
                    if (errorRes != -1) {
                        areaCodeView.getAreaCodeFailed(areaCodeView.getContext().getString(errorRes));
                    } else {
                        areaCodeView.getAreaCodeFailed(msg);
                    }
                }
            }
        }

    }
}

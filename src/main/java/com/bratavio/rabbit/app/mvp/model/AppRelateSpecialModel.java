/*
 * Loads the special collections related to one app and hands them to a view. postServerNet sends
 * the app id from the first argument and fails with the generic error string when no argument is
 * given. The listener from createAppRelateSpecialModelListener turns each object in "dataList"
 * into an AppDetailSpecialHelper, keeping server order and skipping non-object entries. The view
 * is held through a weak reference, so results that arrive after it is gone are dropped.
 */
package com.bratavio.rabbit.app.mvp.model;

import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.common.bean.AppDetailSpecialHelper;
import com.bratavio.rabbit.app.mvp.view.IGetAppRelateSpecialView;
import com.bratavio.rabbit.app.network.TutuNetApi;
import com.bratavio.rabbit.common.mvp.model.AbsBaseModel;
import com.bratavio.rabbit.common.mvp.model.AbsModelListener;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppRelateSpecialModel extends AbsBaseModel<AppDetailSpecialHelper> {
    @Override
    public void postServerNet(CompositeDisposable disposable, AbsModelListener callbackListener, String... args) {

        if (args.length >= 1) {
            String appId = args[0];
            // One request per call with no page state; the caller's disposable and listener are
            // passed straight through.
            TutuNetApi.getTutuNetApi().getAppRelateSpecialList(appId,disposable,callbackListener);
        }else {
            callbackListener.onFail(R.string.app_error);
        }

    }

    public AbsModelListener createAppRelateSpecialModelListener(IGetAppRelateSpecialView appRelateSpecialView) {

        return new AppRelateSpecialModelListener(appRelateSpecialView);
    }

    class AppRelateSpecialModelListener extends AbsModelListener<List<AppDetailSpecialHelper>> {

        private WeakReference<IGetAppRelateSpecialView> weakReference;

        public AppRelateSpecialModelListener(IGetAppRelateSpecialView appRelateSpecialView) {
            this.weakReference = new WeakReference<>(appRelateSpecialView);
        }

        @Override
        public List<AppDetailSpecialHelper> interpretingData(JSONObject result) {

            if (result != null) {
                // A non-null reply returns a list even when "dataList" is missing, so the view
                // then gets an empty list instead of an error; only a null reply returns null and
                // ends in the error branch.
                List<AppDetailSpecialHelper> specialHelperList = new ArrayList<>();
                JSONArray dataArray = result.optJSONArray("dataList");
                if (dataArray != null) {
                    for(int i = 0; i < dataArray.length(); i++) {
                        JSONObject itemJson = dataArray.optJSONObject(i);
                        if (itemJson == null) continue;
                        AppDetailSpecialHelper helper = new AppDetailSpecialHelper();
                        helper.formatJson(itemJson);
                        specialHelperList.add(helper);
                    }
                }
                return specialHelperList;
            }

            return null;
        }

        @Override
        protected void onBindData(int code, List<AppDetailSpecialHelper> dataBean, String msg, int stringId) {
            IGetAppRelateSpecialView appRelateSpecialView = weakReference.get();
            if (appRelateSpecialView != null) {
                // Success needs code 1 and a non-null list; on failure a string resource id other
                // than -1 is preferred over the server message.
                if (code == 1 && dataBean != null) {
                    appRelateSpecialView.bindAppRelateSpecial(dataBean);
                }else {
                    if (stringId != -1) {
                        appRelateSpecialView.getAppRelateSpecialError(appRelateSpecialView.getContext().getString(stringId));
                    }else {
                        appRelateSpecialView.getAppRelateSpecialError(msg);
                    }
                }
            }
        }
    }
}

/*
 * Requests one app's detail record through the shared network API and turns the reply into a view
 * update. postServerNet picks the request by a type tag in the first argument and passes the
 * caller's listener on. The listener from createAppDetailCallback parses the reply's "app_info"
 * object into an AppDetailBean. It then hides the view's progress and either binds the bean or
 * shows an error text, reaching the view through a weak reference so that a view that is gone gets
 * no callback.
 */
package com.bratavio.rabbit.app.mvp.model;

import com.aizhi.android.debug.LogUtils;
import com.aizhi.android.utils.StringUtils;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.common.bean.AppDetailBean;
import com.bratavio.rabbit.app.mvp.view.IGetAppDetailView;
import com.bratavio.rabbit.app.network.TutuNetApi;
import com.bratavio.rabbit.common.mvp.model.AbsBaseModel;
import com.bratavio.rabbit.common.mvp.model.AbsModelListener;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class AppDetailModel extends AbsBaseModel {

    /**
     * Tag expected as args[0]; when it matches, args[1] to args[3] go unchanged to the detail
     * request.
     */
    public static final String REQUEST_TYPE_DETAIL = "app_detail";

    @Override
    public void postServerNet(CompositeDisposable disposable, AbsModelListener callbackListener,
                              String... args) {

        // With no arguments the listener fails at once with the generic error string; a first
        // argument other than the detail tag makes no request and no callback.
        if (args.length >= 1) {
            if (StringUtils.isEquals(args[0], AppDetailModel.REQUEST_TYPE_DETAIL)) {
                TutuNetApi.getTutuNetApi().getAppDetail(args[1], args[2], args[3], disposable, callbackListener);
            }
        } else {
            callbackListener.onFail(R.string.app_error);
        }

    }


    public AbsModelListener createAppDetailCallback(IGetAppDetailView detailView) {

        return new OnAppDetailModelListener(detailView);
    }

    class OnAppDetailModelListener extends AbsModelListener<AppDetailBean> {

        private WeakReference<IGetAppDetailView> weakReference;

        public OnAppDetailModelListener(IGetAppDetailView detailView) {
            this.weakReference = new WeakReference<>(detailView);
        }

        @Override
        public AppDetailBean interpretingData(JSONObject result) {


            // When "app_info" is missing, a bean is still built and formatJson is handed null;
            // only a null reply returns null, which onBindData treats as failure.
            if (result != null) {
                LogUtils.e(result.toString());
                JSONObject appInfo = result.optJSONObject("app_info");
                AppDetailBean bean = new AppDetailBean();
                bean.formatJson(appInfo);
                return bean;
            }

            return null;
        }

        @Override
        protected void onBindData(int code, AppDetailBean dataBean, String msg, int stringId) {

            IGetAppDetailView detailView = weakReference.get();
            if (detailView != null) {
                detailView.hideDetailProgress();
                if (code == 1 && dataBean != null) {
                    detailView.bindAppInfo(dataBean);
                } else {
                    // A string resource id other than -1 wins over the server message and is
                    // resolved through the view's context.
                    if (stringId != -1) {
                        detailView.showLoadDetailFailed(detailView.getContext().getString(stringId));
                    } else {
                        detailView.showLoadDetailFailed(msg);
                    }
                }
            }
        }
    }


}

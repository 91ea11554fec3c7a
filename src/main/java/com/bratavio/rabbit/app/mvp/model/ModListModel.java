/*
 * Loads the app list 30 items per page. postServerNet asks for the next page, and the listener
 * built by createCallback turns the JSON reply into a FragmentListNetBean and hands it to the
 * view. Both share the page counter: a request moves it forward and a failed reply moves it back,
 * so the same page can be asked for again. The activity given at construction is passed to every
 * parsed ListAppBean. The view is held weakly, so a closed screen just drops the reply.
 */
package com.bratavio.rabbit.app.mvp.model;

import android.app.Activity;

import com.aizhi.android.debug.LogUtils;
import com.aizhi.android.utils.StringUtils;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.common.bean.ListAppBean;
import com.bratavio.rabbit.app.mvp.view.FragmentListView;
import com.bratavio.rabbit.app.network.TutuNetApi;
import com.bratavio.rabbit.app.uibean.FragmentListNetBean;
import com.bratavio.rabbit.common.mvp.model.AbsBaseModel;
import com.bratavio.rabbit.common.mvp.model.AbsModelListener;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

public class ModListModel extends AbsBaseModel<FragmentListNetBean> {

    /**
     * Last page requested; it starts at 0, so the first plain request asks for page 1.
     */
    private int     currentPage;
    private Activity activity;


    public ModListModel(Activity activity) {
        this.activity = activity;

    }

    @Override
    public void postServerNet(CompositeDisposable compositeDisposable, AbsModelListener modelListener, String... params) {
        // Any first parameter other than "0" means load more. With no parameters the listener
        // fails at once with the generic error string, and the counter is left alone.
        if (params.length >= 1) {
            currentPage++;
            // "0" requests the first page again
            if (StringUtils.isEquals(params[0], "0"))
                currentPage = 1;

            // Example: with the counter at 2 and params[0] "1", this asks for page 3; with
            // params[0] "0" it asks for page 1 whatever the counter held.
            TutuNetApi.getTutuNetApi().getModList(currentPage, 30, compositeDisposable, modelListener);
        } else {
            modelListener.onFail(R.string.app_error);
        }
    }


    public AbsModelListener<FragmentListNetBean> createCallback(FragmentListView fragmentListView) {
        return new OnAppListModelListener(fragmentListView);
    }


    /**
     * Reply handler bound to one view; as an inner class it writes the model's currentPage on
     * failure.
     */
    class OnAppListModelListener extends AbsModelListener<FragmentListNetBean> {

        private WeakReference<FragmentListView> weakReference;

        public OnAppListModelListener(FragmentListView fragmentListView) {
            weakReference = new WeakReference<>(fragmentListView);
        }

        @Override
        public FragmentListNetBean interpretingData(JSONObject jsonObject) {
            FragmentListNetBean netBean = null;
            // A null reply yields a null bean, and onBindData sends a null bean down the error
            // path.
            if (jsonObject != null) {
                LogUtils.e(jsonObject.toString());
                netBean = new FragmentListNetBean();
                netBean.dataCount = jsonObject.optInt("dataCount");
                netBean.currentPage = jsonObject.optInt("currentPage");
                netBean.pageSize = jsonObject.optInt("pageSize");
                if (jsonObject.has("dataList")) {
                    JSONArray dataList = jsonObject.optJSONArray("dataList");
                    // Entries that are not JSON objects are skipped, and a missing or empty
                    // dataList leaves appBeanList as the bean built it.
                    if (dataList != null && dataList.length() > 0) {
                        for (int i = 0; i < dataList.length(); i++) {
                            JSONObject appJsonObj = dataList.optJSONObject(i);
                            if (appJsonObj != null) {
                                ListAppBean appBean = new ListAppBean(activity);
                                appBean.formatJson(appJsonObj);

                                netBean.appBeanList.add(appBean);
                            }
                        }
                    }
                }
            }

            return netBean;
        }

        @Override
        protected void onBindData(int code, FragmentListNetBean fragmentListNetBean, String message, int resError) {
            // The view may already have been collected; then the reply is dropped and even the
            // page rollback is skipped.
            FragmentListView fragmentListView = weakReference.get();
            if (fragmentListView != null) {
                fragmentListView.hideProgress();
                if (code == 1 && fragmentListNetBean != null) {
                    fragmentListView.bindData(fragmentListNetBean);
                } else {
                    // Step back one page, not below 1. A failed page 3 leaves 2, so the next
                    // load-more asks for 3 again; a failed page 1 leaves 1.
                    currentPage = Math.max(--currentPage, 1);
                    // -1 means there is no string resource id, so the server's own message is
                    // shown instead.
                    if (resError != -1) {
                        fragmentListView.showLoadListError(fragmentListView.getContext().getString(resError));
                    } else {
                        fragmentListView.showLoadListError(message);
                    }
                }
            }
        }
    }
}

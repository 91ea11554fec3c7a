/*
 * Asks the server which installed packages have updates. The caller sends the package list as a
 * JSON array through postJSONArray. The listener from createCallback turns each returned entry
 * into a ListUpdateHelper inside a FragmentListNetBean and hands it to the view. postServerNet
 * sends nothing, so postJSONArray is the only route to a request here.
 */
package com.bratavio.rabbit.app.mvp.model;

import com.bratavio.rabbit.app.common.bean.ListUpdateHelper;
import com.bratavio.rabbit.app.mvp.view.IPackageUpdateView;
import com.bratavio.rabbit.app.network.TutuNetApi;
import com.bratavio.rabbit.app.uibean.FragmentListNetBean;
import com.bratavio.rabbit.common.mvp.model.AbsBaseModel;
import com.bratavio.rabbit.common.mvp.model.AbsModelListener;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

public class PackageUpdateModel extends AbsBaseModel<FragmentListNetBean> {

    @Override
    public void postServerNet(CompositeDisposable compositeDisposable, AbsModelListener modelListener, String... params) {

    }

    @Override
    public void postJSONArray(CompositeDisposable compositeDisposable, AbsModelListener modelListener, JSONArray jsonArray) {
        // The array goes to the server as given, with no paging or parameters added by this model.
        TutuNetApi.getTutuNetApi().checkInstallUpdate(jsonArray, compositeDisposable, modelListener);
    }

    public OnPackageCheckUpdateModelListener createCallback(IPackageUpdateView iPackageUpdateView) {
        return new OnPackageCheckUpdateModelListener(iPackageUpdateView);
    }

    public class OnPackageCheckUpdateModelListener extends AbsModelListener<FragmentListNetBean> {

        private WeakReference<IPackageUpdateView> weakReference;

        public OnPackageCheckUpdateModelListener(IPackageUpdateView iPackageUpdateView) {
            weakReference = new WeakReference<>(iPackageUpdateView);
        }

        @Override
        public FragmentListNetBean interpretingData(JSONObject jsonObject) {
            FragmentListNetBean netBean = null;
            if (jsonObject != null) {
                netBean = new FragmentListNetBean();
                JSONArray dataList = jsonObject.optJSONArray("dataList");
                if (dataList != null) {
                    // Every index adds one helper, so appBeanList grows by exactly dataList's
                    // length.
                    for (int index = 0; index < dataList.length(); index++) {
                        JSONObject appBeanObj = dataList.optJSONObject(index);
                        ListUpdateHelper updateHelper = new ListUpdateHelper();
                        updateHelper.formatJson(appBeanObj);

                        netBean.appBeanList.add(updateHelper);
                    }
                }
            }
            return netBean;
        }

        @Override
        protected void onBindData(int code, FragmentListNetBean fragmentListNetBean, String message, int resError) {
            IPackageUpdateView iPackageUpdateView = weakReference.get();
            if (iPackageUpdateView != null) {
                // Only the code is checked, and the parsed bean goes to the view as it is. No
                // progress indicator is hidden here in either branch.
                if (code == 1) {
                    iPackageUpdateView.bindPackageUpdate(fragmentListNetBean);
                } else {
                    // -1 means there is no string resource id, so the server message is shown.
                    if (resError != -1) {
                        iPackageUpdateView.showCheckError(iPackageUpdateView.getContext().getString(resError));
                    } else {
                        iPackageUpdateView.showCheckError(message);
                    }
                }
            }

        }
    }


}

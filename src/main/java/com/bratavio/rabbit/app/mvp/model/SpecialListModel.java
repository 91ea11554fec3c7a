/*
 * Pages through the list of specials, 30 per request, and turns each page into SpecialInfoHelper
 * entries for a FragmentListView. postServerNet advances currentPage before asking TutuNetApi for
 * that page. The listener made by createCallback then either binds the page or steps the counter
 * back on failure, so the next call asks for the same page again. The counter is shared by the
 * model and its inner listener, so one model instance should drive one list.
 */
package com.bratavio.rabbit.app.mvp.model;

import com.aizhi.android.utils.StringUtils;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.common.bean.SpecialInfoHelper;
import com.bratavio.rabbit.app.mvp.view.FragmentListView;
import com.bratavio.rabbit.app.network.TutuNetApi;
import com.bratavio.rabbit.app.uibean.FragmentListNetBean;
import com.bratavio.rabbit.common.mvp.model.AbsBaseModel;
import com.bratavio.rabbit.common.mvp.model.AbsModelListener;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpecialListModel extends AbsBaseModel<SpecialInfoHelper> {
    /**
     * Page last requested. It starts at 0 and is kept at 1 or more by both the request path and
     * the rollback.
     */
    private int currentPage;

    @Override
    public void postServerNet(CompositeDisposable compositeDisposable, AbsModelListener absModelListener,String... params) {
        // Only params[0] is read, as a reset flag. "0" restarts at page 1 and any other value
        // asks for the next page. An empty array fails with app_error.
        if (params.length >= 1) {
            // Worked example: with currentPage 2 and params[0] "1" the counter becomes 3 and page
            // 3 is fetched; with "0" page 1 is fetched.
            this.currentPage++;
            if (StringUtils.isEquals(params[0],"0")){
                this.currentPage = 1;
            }
            this.currentPage = Math.max(1, this.currentPage);
            TutuNetApi.getTutuNetApi().getSpacialList(currentPage, 30,
                    compositeDisposable, absModelListener);
        }else{
            absModelListener.onFail(R.string.app_error);
        }
    }

    public OnSpecialModelLoadListener createCallback(FragmentListView listAppView) {
        return new OnSpecialModelLoadListener(listAppView);
    }

    public class OnSpecialModelLoadListener extends AbsModelListener<FragmentListNetBean>{
        private WeakReference<FragmentListView> reference;

        public OnSpecialModelLoadListener(FragmentListView listAppView) {
            reference = new WeakReference<>(listAppView);
        }

        @Override
        public FragmentListNetBean interpretingData(JSONObject jsonObject) {
            // The bean is built before the null check, so a null response still yields an empty
            // bean rather than null.
            FragmentListNetBean fragmentListNetBean = new FragmentListNetBean();
            if (jsonObject!=null){
                fragmentListNetBean.dataCount = Integer.parseInt(jsonObject.optString("dataCount"));
                fragmentListNetBean.currentPage = jsonObject.optInt("currentPage");
                // pageSize receives the server's totalPage value.
                fragmentListNetBean.pageSize = jsonObject.optInt("totalPage");
                JSONArray jsonArray = jsonObject.optJSONArray("dataList");
                // Null entries are skipped, and each other entry becomes a SpecialInfoHelper
                // appended in array order.
                if (jsonArray != null&&jsonArray.length()>0){
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.optJSONObject(i);
                        if (object!=null){
                            SpecialInfoHelper specialInfoHelper = new SpecialInfoHelper();
                            specialInfoHelper.formatJson(object);
                            fragmentListNetBean.appBeanList.add(specialInfoHelper);
                        }
                    }
                }
                return fragmentListNetBean;
            }else{
                return fragmentListNetBean;
            }
        }

        @Override
        protected void onBindData(int code, FragmentListNetBean data, String msg, int resId) {
            FragmentListView  listAppView= reference.get();
            if (listAppView==null)return;

            listAppView.hideProgress();

            // Success needs code 1 and non-null data.
            if (code==1&&data != null){
                listAppView.bindData(data);
            }else{
                // Steps back one page but not below 1. If page 3 fails, the counter drops to 2 and
                // the next non-reset call fetches 3 again; if page 1 fails, the counter stays at 1
                // and the next non-reset call fetches page 2.
                SpecialListModel.this.currentPage = Math.max(--SpecialListModel.this.currentPage, 1);
                if (resId!=-1){
                    listAppView.showLoadListError(listAppView.getContext().getString(resId));
                }else{
                    listAppView.showLoadListError(msg);
                }
            }
        }
    }
}

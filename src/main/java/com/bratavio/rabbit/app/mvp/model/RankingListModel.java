/*
 * Loads a paged ranking list of apps for one ranking type, 30 items per page, and hands it to a
 * FragmentListView. postServerNet either moves a page counter forward or resets it, then sends the
 * request. The listener made by createCallback parses the JSON reply into a FragmentListNetBean
 * and passes either the data or an error to the view. The listener is an inner class that reads
 * and writes the model's currentPage, so request paging, rank numbering and the rollback on
 * failure all use one counter.
 */
package com.bratavio.rabbit.app.mvp.model;

import android.app.Activity;

import com.aizhi.android.utils.StringUtils;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.common.bean.RankingAppHelper;
import com.bratavio.rabbit.app.mvp.view.FragmentListView;
import com.bratavio.rabbit.app.network.TutuNetApi;
import com.bratavio.rabbit.app.uibean.FragmentListNetBean;
import com.bratavio.rabbit.common.mvp.model.AbsBaseModel;
import com.bratavio.rabbit.common.mvp.model.AbsModelListener;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

public class RankingListModel extends AbsBaseModel<FragmentListNetBean>{
    private Activity activity;
    /**
     * Page of the last request, starting at 0. It rises before each request and falls again when a
     * load fails.
     */
    private int currentPage;

    public RankingListModel(Activity activity){
        this.activity = activity;
    }
    /**
     * Expects param[0] as a reset flag and param[1] as the ranking type. With fewer than two
     * values it reports the generic app_error and makes no network call. Passing "0" restarts at
     * page 1; any other value loads the next page, so the pages go 1, 2, 3.
     */
    @Override
    public void postServerNet(CompositeDisposable disposable, AbsModelListener listener, String... param) {
        if (param.length >= 2){
            currentPage += 1;
            if (StringUtils.isEquals(param[0],"0")){
                currentPage = 1;
            }
            String type = param[1];
            // Keeps the page at 1 or more, even if a failure rollback left the counter at 0.
            currentPage = Math.max(1,currentPage);
            TutuNetApi.getTutuNetApi().getGSRankingByType(type,currentPage,30,disposable,listener);
        }else {
            listener.onFail(R.string.app_error);
        }
    }

    public AbsModelListener<FragmentListNetBean> createCallback(FragmentListView fragmentListView){
        return new OnRankingListModelListener(fragmentListView);
    }

    /**
     * Holds the view weakly so a pending request does not keep a closed screen in memory. A reply
     * that arrives after the view is collected is dropped.
     */
    class OnRankingListModelListener extends AbsModelListener<FragmentListNetBean>{
        private WeakReference<FragmentListView> reference;

        public OnRankingListModelListener(FragmentListView fragmentListView){
            reference = new WeakReference<>(fragmentListView);
        }
        @Override
        public FragmentListNetBean interpretingData(JSONObject jsonObject) {
            FragmentListNetBean fragmentListNetBean = null;
            if (jsonObject!= null){
                fragmentListNetBean = new FragmentListNetBean();
                fragmentListNetBean.dataCount = jsonObject.optInt("dataCount");
                fragmentListNetBean.currentPage = jsonObject.optInt("currentPage");
                fragmentListNetBean.pageSize = jsonObject.optInt("pageSize");
                if (jsonObject.has("dataList")){
                    JSONArray jsonArray = jsonObject.optJSONArray("dataList");
                    if (jsonArray != null && jsonArray.length() > 0){
                        for (int i = 0 ; i < jsonArray.length(); i++){
                            JSONObject itemJson = jsonArray.optJSONObject(i);
                            if (itemJson != null){
                                // Rank uses currentPage as it stands when the reply is parsed. For
                                // example, the fifth item (i = 4) on page 3 gets rank 5 + 2 * 30 =
                                // 65.
                                RankingAppHelper appHelper = new RankingAppHelper(activity);
                                // overall rank across pages of 30
                                appHelper.formatJson(itemJson,i + 1 + (currentPage - 1) * 30);
                                fragmentListNetBean.appBeanList.add(appHelper);
                            }
                        }
                    }
                }
            }

            return fragmentListNetBean;
        }

        @Override
        protected void onBindData(int resultCode, FragmentListNetBean bean, String msg, int msgId) {
            FragmentListView fragmentListView = reference.get();
            if (fragmentListView != null){
                fragmentListView.hideProgress();
                if (resultCode == 1 && bean != null){
                    fragmentListView.bindData(bean);
                }
                else {
                    // Undoes the increment from postServerNet so the next load-more asks for the
                    // same page again. A failure on page 3 sets the counter to 2, and the next
                    // request raises it back to 3.
                    currentPage--;
                    currentPage = Math.max(currentPage,1);
                    // A msgId of -1 means no string resource was supplied, so the server's own
                    // message text is shown instead.
                    if (msgId != -1){
                        fragmentListView.showLoadListError(fragmentListView.getContext().getString(msgId));
                    }else {
                        fragmentListView.showLoadListError(msg);
                    }
                }
            }
        }
    }
}

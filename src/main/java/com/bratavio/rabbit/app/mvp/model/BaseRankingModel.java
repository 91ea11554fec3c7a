/*
 * Fetches one page of a ranking and turns the JSON answer into list rows that carry their place
 * number. postServerNet moves the page counter held on the model and passes it, with the kind and
 * table, to TutuNetApi. The inner listener built by createCallback parses the answer in
 * interpretingData and hands it to a FragmentListView in onBindData. The listener reads and rolls
 * back the same currentPage field as the model, so one model and its callbacks share one paging
 * state.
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

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.ref.WeakReference;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Loads one ranking of the ranking tab, 30 apps a page: the ranking is named by its kind ("game_"
 * or "app_") and its table (download, new, hot, soaring). Each app carries its place.
 */
public class BaseRankingModel extends AbsBaseModel<FragmentListNetBean> {

    /**
     * Used both as the request size and to number places, so the ranks assume every earlier page
     * held exactly this many apps.
     */
    private static final int PAGE_SIZE = 30;

    private final Activity activity;
    /** The page last asked for. */
    private int currentPage;

    public BaseRankingModel(Activity activity) {
        super();
        this.activity = activity;
    }

    /**
     * args[0]: "0" starts again at page 1, anything else asks for the next page; args[1]: the
     * ranking kind; args[2]: the ranking table.
     */
    @Override
    public void postServerNet(CompositeDisposable disposable, AbsModelListener listener, String... args) {
        if (args.length >= 3) {
            // The counter starts at 0, so the first load asks for page 1 whatever the flag. A
            // failed load steps the counter back in onBindData, so the next call repeats that
            // page: if page 3 fails, the counter returns to 2 and the next load asks for 3 again.
            currentPage++;
            if (StringUtils.isEquals(args[0], "0")) {
                currentPage = 1;
            }
            currentPage = Math.max(1, currentPage);
            TutuNetApi.getTutuNetApi().getRankingList(args[1], args[2], currentPage, PAGE_SIZE, disposable, listener);
        } else {
            // With too few arguments it fails at once, without touching the page counter or
            // calling the network.
            listener.onFail(R.string.app_error);
        }
    }

    public OnBaseRankingModelListener createCallback(FragmentListView view) {
        return new OnBaseRankingModelListener(view);
    }

    public class OnBaseRankingModelListener extends AbsModelListener<FragmentListNetBean> {

        /**
         * Held weakly so a pending request does not keep a closed screen alive; once the view is
         * collected, the answer is dropped.
         */
        private final WeakReference<FragmentListView> weakReference;

        public OnBaseRankingModelListener(FragmentListView view) {
            super();
            weakReference = new WeakReference<>(view);
        }

        @Override
        public FragmentListNetBean interpretingData(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            FragmentListNetBean listNetBean = new FragmentListNetBean();
            listNetBean.dataCount = jsonObject.optInt("dataCount");
            // Falls back to the page this model last asked for when the answer leaves it out.
            listNetBean.currentPage = jsonObject.optInt("currentPage", currentPage);
            listNetBean.pageSize = jsonObject.optInt("pageSize");
            JSONArray jsonArray = jsonObject.optJSONArray("dataList");
            if (jsonArray != null) {
                // Places count across pages: the first app of page 2 is number 31.
                int firstRank = (Math.max(listNetBean.currentPage, 1) - 1) * PAGE_SIZE + 1;
                // Counts only the entries actually turned into rows, so a null entry leaves no gap
                // in the numbering. Page 3 begins at (3 - 1) * 30 + 1 = 61, and if its second
                // entry is null, the next two apps get 62 and 63.
                int read = 0;
                for (int index = 0; index < jsonArray.length(); index++) {
                    JSONObject item = jsonArray.optJSONObject(index);
                    if (item != null) {
                        RankingAppHelper appHelper = new RankingAppHelper(activity);
                        appHelper.formatJson(item, firstRank + read);
                        listNetBean.appBeanList.add(appHelper);
                        read++;
                    }
                }
            }
            return listNetBean;
        }

        @Override
        protected void onBindData(int code, FragmentListNetBean responseObject, String msg, int errorRes) {
            FragmentListView view = weakReference.get();
            if (view != null) {
                view.hideProgress();
                if (code == 1 && responseObject != null) {
                    view.bindData(responseObject);
                } else {
                    // Only failed answers reach here, including a null parse result. The step back
                    // never goes below 1, and it happens only while the view is still alive.
                    currentPage = Math.max(currentPage - 1, 1);
                    if (errorRes != -1) {
                        view.showLoadListError(view.getContext().getString(errorRes));
                    } else {
                        view.showLoadListError(msg);
                    }
                }
            }
        }
    }
}

/*
 * Requests the full category list of one table and turns each entry into a category row for a
 * FragmentListView. postServerNet checks the table argument and hands the call to TutuNetApi with
 * the given listener; the listener made by createCallback parses the answer and reports it to the
 * view. There is no page counter, so every call loads the whole list again.
 */
package com.bratavio.rabbit.app.mvp.model;

import com.aizhi.android.utils.StringUtils;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.common.bean.ClassifyItemHelper;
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
 * Loads the categories of games ("game") or apps ("app") in one go: a single page holding every
 * category.
 */
public class ClassifyListModel extends AbsBaseModel<FragmentListNetBean> {

    /**
     * args[0]: the category table, "game" or "app".
     */
    @Override
    public void postServerNet(CompositeDisposable disposable, AbsModelListener listener, String... args) {
        // A missing or blank table fails through the listener without sending a request.
        if (args.length >= 1 && !StringUtils.isBlank(args[0])) {
            TutuNetApi.getTutuNetApi().getClassifyList(args[0], disposable, listener);
        } else {
            listener.onFail(R.string.app_error);
        }
    }

    public OnClassifyListModelListener createCallback(FragmentListView view) {
        return new OnClassifyListModelListener(view);
    }

    public class OnClassifyListModelListener extends AbsModelListener<FragmentListNetBean> {

        /**
         * Held weakly so the answer is dropped once the view has been collected.
         */
        private final WeakReference<FragmentListView> weakReference;

        public OnClassifyListModelListener(FragmentListView view) {
            super();
            weakReference = new WeakReference<>(view);
        }

        /**
         * The answer is always the first and only page; dataCount is the number of categories.
         */
        @Override
        public FragmentListNetBean interpretingData(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            FragmentListNetBean listNetBean = new FragmentListNetBean();
            JSONArray jsonArray = jsonObject.optJSONArray("dataList");
            if (jsonArray != null) {
                for (int index = 0; index < jsonArray.length(); index++) {
                    JSONObject item = jsonArray.optJSONObject(index);
                    // Null entries are skipped, so they are not counted in the totals below.
                    if (item != null) {
                        ClassifyItemHelper classifyItemHelper = new ClassifyItemHelper();
                        classifyItemHelper.formatJson(item);
                        listNetBean.appBeanList.add(classifyItemHelper);
                    }
                }
            }
            // The paging numbers come from the parsed rows, not from the answer. For example, 12
            // usable entries give currentPage 1, dataCount 12 and pageSize 12, and an answer
            // without dataList gives 1, 0 and 0.
            listNetBean.currentPage = 1;
            listNetBean.dataCount = listNetBean.appBeanList.size();
            listNetBean.pageSize = listNetBean.appBeanList.size();
            return listNetBean;
        }

        @Override
        protected void onBindData(int code, FragmentListNetBean responseObject, String msg, int errorRes) {
            FragmentListView view = weakReference.get();
            if (view != null) {
                // Progress is hidden on both outcomes; with no page state, there is nothing to
                // roll back on failure.
                view.hideProgress();
                if (code == 1 && responseObject != null) {
                    view.bindData(responseObject);
                } else if (errorRes != -1) {
                    view.showLoadListError(view.getContext().getString(errorRes));
                } else {
                    view.showLoadListError(msg);
                }
            }
        }
    }
}

/*
 * Fetches a short "may like" list, the first page of eight items from the category app list for a
 * given category, and passes the parsed items to a view. postServerNet takes the category and
 * category id from the first two arguments and fails with the generic error string when either is
 * missing. The listener from createMayLikeCallback turns each "dataList" object into an
 * OtherLikeHelper and either binds the list or reports an error. No progress indicator is touched
 * here.
 */
package com.bratavio.rabbit.app.mvp.model;

import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.common.bean.OtherLikeHelper;
import com.bratavio.rabbit.app.mvp.view.IGetMayLikeView;
import com.bratavio.rabbit.app.network.TutuNetApi;
import com.bratavio.rabbit.common.mvp.model.AbsBaseModel;
import com.bratavio.rabbit.common.mvp.model.AbsModelListener;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppMayLikeModel extends AbsBaseModel<OtherLikeHelper> {

    @Override
    public void postServerNet(CompositeDisposable disposable, AbsModelListener callbackListener, String... args) {
        if (args.length >= 2) {
            String category = args[0];
            String category_id = args[1];
            // Page 1 with 8 items and a fixed "n" third argument; no paging state is kept, so
            // repeat calls request the same page.
            TutuNetApi.getTutuNetApi().getCategoryAppList(category,category_id,"n",1,8,disposable,callbackListener);
        }else {
            callbackListener.onFail(R.string.app_error);
        }
    }

    public AbsModelListener createMayLikeCallback(IGetMayLikeView mayLikeView) {
        return new OnMayLikeModelListener(mayLikeView);
    }

    class OnMayLikeModelListener extends AbsModelListener<List<OtherLikeHelper>> {

        private WeakReference<IGetMayLikeView> weakReference;

        public OnMayLikeModelListener(IGetMayLikeView mayLikeView) {
            this.weakReference = new WeakReference<>(mayLikeView);
        }

        @Override
        public List<OtherLikeHelper> interpretingData(JSONObject result) {
            if (result != null) {
                // A non-null reply yields a list even when "dataList" is missing or empty, so the
                // view is then bound with an empty list rather than shown an error.
                List<OtherLikeHelper> mList = new ArrayList<>();
                JSONArray dataArray = result.optJSONArray("dataList");
                if (dataArray != null && dataArray.length() > 0) {
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject itemJson = dataArray.optJSONObject(i);
                        // Non-object entries are skipped, leaving the valid items in server order.
                        if (itemJson == null) continue;
                        OtherLikeHelper lowerHelper = new OtherLikeHelper();
                        lowerHelper.formatJson(itemJson);
                        mList.add(lowerHelper);
                    }
                }
                return mList;
            }
            return null;
        }

        @Override
        protected void onBindData(int code, List<OtherLikeHelper> dataBean, String msg, int stringId) {
            // The view is held weakly; if it is gone, the result is dropped.
            IGetMayLikeView mayLikeView = weakReference.get();
            if (mayLikeView != null) {
                // Only code 1 with a non-null list reaches bindMayLike; otherwise a string
                // resource id other than -1 is resolved through the view's context, else the
                // server message is shown.
                if (code == 1 && dataBean != null) {
                    mayLikeView.bindMayLike(dataBean);
                }else {
                    if (stringId != -1) {
                        mayLikeView.getMayLikeError(mayLikeView.getContext().getString(stringId));
                    }else {
                        mayLikeView.getMayLikeError(msg);
                    }
                }
            }
        }
    }
}

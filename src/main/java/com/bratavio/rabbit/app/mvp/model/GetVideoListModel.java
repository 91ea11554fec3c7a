/*
 * Loads pages of discovery videos and turns each reply into a FragmentListNetBean of VideoHelper
 * items for a FragmentListView. postServerNet keeps a page counter and sends it with an update
 * time. The listener from createCallback parses the list and reports to the view, stepping the
 * counter back when a load fails.
 */
package com.bratavio.rabbit.app.mvp.model;

import android.app.Activity;

import com.aizhi.android.debug.LogUtils;
import com.aizhi.android.utils.StringUtils;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.common.bean.video.VideoHelper;
import com.bratavio.rabbit.app.mvp.view.FragmentListView;
import com.bratavio.rabbit.app.network.TutuNetApi;
import com.bratavio.rabbit.app.uibean.FragmentListNetBean;
import com.bratavio.rabbit.common.mvp.model.AbsBaseModel;
import com.bratavio.rabbit.common.mvp.model.AbsModelListener;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetVideoListModel extends AbsBaseModel<FragmentListNetBean> {
    /**
     * Page sent with the next request and shared with the inner listener. It starts at 0, so the
     * first call asks for page 1.
     */
    private int currentPage;
    private Activity activity;

    public GetVideoListModel(Activity activity) {
        super();
        this.activity = activity;
    }

    /**
     * args[0] equal to "0" restarts at page 1 and any other value advances by one, so two loads
     * then a reset ask for pages 1, 2, 1. args[1] is the update time. Pages hold 30 items, and
     * fewer than two arguments fail with R.string.app_error.
     */
    @Override
    public void postServerNet(CompositeDisposable disposable, AbsModelListener listener, String... args) {
        if (args.length >= 2) {
            currentPage++;
            if (StringUtils.isEquals(args[0], "0")) {
                currentPage = 1;
            }
            currentPage = Math.max(1, currentPage);

            String updateTime = args[1];
            TutuNetApi.getTutuNetApi().getDiscoveryVideoList(currentPage, 30, updateTime, disposable, listener);
        } else {
            listener.onFail(R.string.app_error);
        }
    }

    /**
     * fillType decides how every video in the reply is shown; it is applied per item while
     * parsing.
     */
    public AbsModelListener<FragmentListNetBean> createCallback(FragmentListView view, String fillType) {
        return new OnVideoListModelListener(view, fillType);
    }

    class OnVideoListModelListener extends AbsModelListener<FragmentListNetBean> {

        private WeakReference<FragmentListView> reference;
        private String fillType;

        public OnVideoListModelListener(FragmentListView view, String fillType) {
            super();
            this.reference = new WeakReference<>(view);
            this.fillType = fillType;
        }

        /**
         * Returns null when the reply has no "list" array, which onBindData handles as a failure.
         * The page defaults to 1 when the reply omits it, and a new appBeanList is made for each
         * reply.
         */
        @Override
        public FragmentListNetBean interpretingData(JSONObject jsonObject) {
            LogUtils.e(jsonObject.toString());
            JSONArray jsonArray = jsonObject.optJSONArray("list");
            if (jsonArray != null) {
                FragmentListNetBean listNetBean = new FragmentListNetBean();
                listNetBean.currentPage = jsonObject.optInt("page",1);
                listNetBean.appBeanList = new ArrayList<>();
                for (int index = 0; index < jsonArray.length(); index++) {
                    JSONObject itemJsonObject = jsonArray.optJSONObject(index);
                    if (itemJsonObject != null) {
                        VideoHelper helper = new VideoHelper(activity);
                        // Only the exact value "video_list" keeps items out of full-video mode;
                        // any other fillType turns it on.
                        helper.setFullVideo(!StringUtils.isEquals(fillType, "video_list"));
                        helper.formatJson(itemJsonObject);
                        listNetBean.appBeanList.add(helper);
                    }
                }
                return listNetBean;
            }
            return null;
        }

        @Override
        protected void onBindData(int code, FragmentListNetBean responseObject, String msg, int errorRes) {
            FragmentListView listView = reference.get();
            if (listView != null) {
                listView.hideProgress();
                if (code == 1 && responseObject != null) {
                    listView.bindData(responseObject);
                } else {
                    // Undoes the advance from postServerNet so a retry fetches the same page,
                    // never going below 1. It runs only when the view is still present.
                    currentPage = Math.max(--currentPage, 1);
                    if (errorRes != -1) {
                        listView.showLoadListError(listView.getContext().getString(errorRes));
                    } else {
                        listView.showLoadListError(msg);
                    }
                }
            }
        }

    }
}

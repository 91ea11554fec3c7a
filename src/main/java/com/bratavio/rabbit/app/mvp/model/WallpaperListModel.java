/*
 * Pages through the wallpaper list. postServerNet advances a page counter, or resets it to 1 when
 * the first parameter is "0", and asks for 30 items on that page. The inner listener parses the
 * JSON reply into a FragmentListNetBean and passes it to a view it holds weakly. Both share the
 * outer currentPage, so a failed reply steps the counter back by one, never below 1.
 */
package com.bratavio.rabbit.app.mvp.model;

import com.aizhi.android.utils.StringUtils;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.common.bean.WallpaperChannelInfoHelper;
import com.bratavio.rabbit.app.common.bean.WallpaperItemHelper;
import com.bratavio.rabbit.app.mvp.view.FragmentListView;
import com.bratavio.rabbit.app.network.TutuNetApi;
import com.bratavio.rabbit.app.uibean.FragmentListNetBean;
import com.bratavio.rabbit.common.mvp.model.AbsBaseModel;
import com.bratavio.rabbit.common.mvp.model.AbsModelListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 壁纸列表数据加载模块
 */
public class WallpaperListModel extends AbsBaseModel<FragmentListNetBean> {

    /**
     * Last requested page. It starts at 0 and is held at 1 or more once a request has been sent.
     */
    private int currentPage;

    public WallpaperListModel() {
    }

    @Override
    public void postServerNet(Object tag, AbsModelListener modelListener, String... params) {
        // With no parameters nothing is sent: the listener gets the generic app error and the
        // counter is left unchanged.
        if (params.length >= 1) {
            // The increment comes first and the reset second. Mode "0" gives page 1 from any
            // counter value; any other mode gives 2 after 1 and 3 after 2.
            currentPage++;

            String type = params[0];
            if (StringUtils.isEquals(type, "0"))
                currentPage = 1;

            currentPage = Math.max(1, currentPage);
            TutuNetApi.getTutuNetApi().getWallpaperList(currentPage, 30, modelListener);
        } else {
            modelListener.onFail(R.string.app_error);
        }
    }

    public OnWallpaperLoadListener createCallback(FragmentListView fragmentListView) {
        return new OnWallpaperLoadListener(fragmentListView);
    }


    /**
     * The class is non-static so it can change currentPage on the model that created it.
     */
    public class OnWallpaperLoadListener extends AbsModelListener<FragmentListNetBean> {


        /**
         * The view is held weakly so a pending request does not keep it alive; if it has been
         * collected, the reply is dropped.
         */
        private WeakReference<FragmentListView> weakReference;

        public OnWallpaperLoadListener(FragmentListView fragmentListView) {
            weakReference = new WeakReference<>(fragmentListView);
        }

        @Override
        public FragmentListNetBean interpretingData(JSONObject jsonObject) {
            FragmentListNetBean listNetBean;
            if (jsonObject != null) {
                listNetBean = new FragmentListNetBean();
                // dataCount arrives as a string and is parsed here. pageSize is filled from the
                // totalPage key.
                listNetBean.dataCount = Integer.parseInt(jsonObject.optString("dataCount"));
                listNetBean.currentPage = jsonObject.optInt("currentPage");
                listNetBean.pageSize = jsonObject.optInt("totalPage");
                if (jsonObject.has("specialList")) {
                    JSONArray specialArray = jsonObject.optJSONArray("specialList");
                    // The channel list is created only when specialList has at least one entry,
                    // and an entry is kept only if its helper reports a successful parse.
                    if (specialArray != null && specialArray.length() > 0) {
                        listNetBean.popularChannelList = new ArrayList<>();
                        for (int i = 0; i < specialArray.length(); i++) {
                            JSONObject object = specialArray.optJSONObject(i);
                            WallpaperChannelInfoHelper infoHelper = new WallpaperChannelInfoHelper();
                            if (infoHelper.formatJson(object)) {
                                listNetBean.popularChannelList.add(infoHelper);
                            }
                        }
                    }
                }
                JSONArray jsonArray = jsonObject.optJSONArray("pictureList");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.optJSONObject(i);
                        // Null picture entries are skipped; every other object becomes one item.
                        if (object != null) {
                            WallpaperItemHelper itemHelper = new WallpaperItemHelper();
                            itemHelper.formatJson(object);
                            listNetBean.appBeanList.add(itemHelper);
                        }
                    }
                }
            } else {
                listNetBean = null;
            }
            return listNetBean;
        }

        @Override
        protected void onBindData(int code, FragmentListNetBean netBean, String msg, int msgId) {
            // If the view is gone, nothing below runs, including the page rollback.
            FragmentListView fragmentListView = weakReference.get();
            if (fragmentListView != null) {
                fragmentListView.hideProgress();
                if (code == 1 && netBean != null) {
                    fragmentListView.bindData(netBean);
                } else {
                    // The counter is decremented first and then clamped. A failure on page 3 sets
                    // it to 2, so the next paging call asks for 3 again; a failure on page 1
                    // leaves it at 1.
                    currentPage = Math.max(--currentPage, 1);
                    // msgId -1 means there is no string resource, so the raw server message is
                    // shown instead.
                    if (msgId != -1)
                        fragmentListView.showLoadListError(fragmentListView.getContext().getString(msgId));
                    else
                        fragmentListView.showLoadListError(msg);
                }
            }
        }
    }
}

/*
 * Loads one app's forum posts page by page and hands each parsed page to a list view. currentPage
 * is shared by postServerNet, which advances or resets it before each request, and by the inner
 * listener, which steps it back when a request fails so the next load requests the same page
 * again. The listener gathers the page counters, an optional related-app block, the regular posts
 * and the pinned posts into one AppForumListNetResult.
 */
package com.bratavio.rabbit.app.mvp.model;

import com.aizhi.android.utils.StringUtils;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.common.ForumPostListHelper;
import com.bratavio.rabbit.app.common.bean.HotAppForumItemHelper;
import com.bratavio.rabbit.app.common.bean.HotStickHelper;
import com.bratavio.rabbit.app.mvp.view.IAppForumListView;
import com.bratavio.rabbit.app.network.TutuNetApi;
import com.bratavio.rabbit.app.uibean.AppForumListNetResult;
import com.bratavio.rabbit.common.mvp.model.AbsBaseModel;
import com.bratavio.rabbit.common.mvp.model.AbsModelListener;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppForumListModel extends AbsBaseModel {

    /**
     * Page last requested; starts at 0, so the first request of either kind asks for page 1.
     */
    private int currentPage;

    @Override
    public void postServerNet(CompositeDisposable disposable, AbsModelListener callbackListener, String... args) {

        if (args.length >= 2) {
            // Advance first, then reset on refresh: "0" means pull-to-refresh and forces page 1,
            // any other value loads the next page; e.g. after page 3, a "1" request asks for page
            // 4.
            currentPage++;
            String isRefresh = args[0];  // "0" 下拉刷新 ，“1” 上啦加载更多
            if (StringUtils.isEquals(isRefresh, "0")) {
                currentPage = 1;
            }

            String appId = args[1];
            // Keeps the requested page at 1 or more even if the counter was at or below zero.
            currentPage = Math.max(1, currentPage);
            TutuNetApi.getTutuNetApi().getAppForumList(currentPage, appId, disposable, callbackListener);

        } else {
            // Fewer than two arguments (refresh flag and app id) fail at once with the generic
            // error string and leave currentPage unchanged.
            callbackListener.onFail(R.string.app_error);
        }

    }

    public AbsModelListener createAppForumListCallback(IAppForumListView forumListView) {

        return new OnAppForumListModelListener(forumListView);
    }

    class OnAppForumListModelListener extends AbsModelListener<AppForumListNetResult> {

        private WeakReference<IAppForumListView> weakReference;

        public OnAppForumListModelListener(IAppForumListView forumListView) {
            this.weakReference = new WeakReference<>(forumListView);
        }

        @Override
        public AppForumListNetResult interpretingData(JSONObject result) {

            if (result != null) {
                AppForumListNetResult listResult = new AppForumListNetResult();
                listResult.setCurrentPage(result.optInt("currentPage"));
                listResult.setPageSize(result.optInt("pageSize"));

                JSONObject hotAppJson = result.optJSONObject("relateAppInfo");
                if (hotAppJson != null) {
                    HotAppForumItemHelper hotAppForumItemHelper = new HotAppForumItemHelper();
                    hotAppForumItemHelper.formatJson(hotAppJson);
                    listResult.setHotAppForumItemHelper(hotAppForumItemHelper);
                }

                JSONArray forumListArray = result.optJSONArray("postlist"); //帖子列表
                if (forumListArray != null) {
                    for (int i = 0; i < forumListArray.length(); i++) {
                        JSONObject itemJson = forumListArray.optJSONObject(i);
                        // Non-object entries are skipped, so a partly malformed array still yields
                        // its valid posts in server order.
                        if (itemJson == null) continue;
                        ForumPostListHelper forumItem = new ForumPostListHelper();
                        forumItem.formatJson(itemJson);
                        listResult.addForumListHelper(forumItem);
                    }
                }

                JSONArray topStickJsonArray = result.optJSONArray("topPostlist"); //置顶帖子
                if (topStickJsonArray != null) {
                    for (int i = 0; i < topStickJsonArray.length(); i++) {
                        JSONObject itemJson = topStickJsonArray.optJSONObject(i);
                        // Pinned posts are collected separately from the regular list, again
                        // skipping non-object entries.
                        if (itemJson == null) continue;
                        HotStickHelper forumItem = new HotStickHelper();
                        forumItem.formatJson(itemJson);
                        listResult.addHotStickHelper(forumItem);
                    }
                }

                return listResult;
            }

            return null;
        }

        @Override
        protected void onBindData(int code, AppForumListNetResult dataBean, String msg, int stringId) {
            IAppForumListView forumListView = weakReference.get();
            if (forumListView != null) {
                forumListView.hideForumListProgress();
                if (code == 1 && dataBean != null) {
                    forumListView.bindAppForumList(dataBean);
                } else {
                    // Undo the advance from postServerNet so a retry asks for the same page; e.g.
                    // a failed page 4 request sets currentPage back to 3, and a failed page 1
                    // drops to 0 and is clamped back to 1. With no view left, no step back
                    // happens.
                    currentPage = Math.max(1, --currentPage);
                    // A string resource id other than -1 takes precedence over the server message.
                    if (stringId != -1) {
                        forumListView.getForumListError(forumListView.getContext().getString(stringId));
                    } else {
                        forumListView.getForumListError(msg);
                    }
                }
            }
        }
    }


}

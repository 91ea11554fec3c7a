/*
 * Requests a page of one of three forum lists and parses it for an IForumListView. postServerNet
 * validates the list type and its arguments before it moves the page counter, then picks the
 * TutuNetApi call for that type. The counter is a single field shared by all types and by the
 * listener, which steps it back on failure. Switching types on one model therefore keeps counting
 * from the previous list's page unless the mode is "0". The listener fills hot apps and pinned
 * posts only for page 1, and posts for every page.
 */
package com.bratavio.rabbit.app.mvp.model;

import com.aizhi.android.utils.StringUtils;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.common.ForumPostListHelper;
import com.bratavio.rabbit.app.common.bean.HotAppForumItemHelper;
import com.bratavio.rabbit.app.common.bean.HotStickHelper;
import com.bratavio.rabbit.app.mvp.view.IForumListView;
import com.bratavio.rabbit.app.network.TutuNetApi;
import com.bratavio.rabbit.app.uibean.ForumListNetResult;
import com.bratavio.rabbit.common.mvp.model.AbsBaseModel;
import com.bratavio.rabbit.common.mvp.model.AbsModelListener;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Pages through the forum lists, 30 posts a page: the forum home (hot apps and new posts), one
 * board (pinned and new posts) and the signed-in user's own posts. currentPage lives on the
 * model, so "load more" continues from the last page asked for.
 */
public class ForumListModel extends AbsBaseModel<ForumListNetResult> {

    public static final String FORUM_LIST_TYPE_HOME = "forum_home";
    public static final String FORUM_LIST_TYPE_MODULE = "forum_module";
    public static final String FORUM_LIST_TYPE_MY_POST = "my_post";

    private static final int PAGE_SIZE = 30;

    /**
     * Starts at 0 and is never left below 1 once a request goes out.
     */
    private int currentPage;

    /**
     * args: [mode, type] for the home and my posts, [mode, "forum_module", moduleId, updateTime]
     * for a board. Mode "0" restarts at page 1, any other mode asks for the next page.
     */
    @Override
    public void postServerNet(CompositeDisposable compositeDisposable, AbsModelListener listener, String... args) {
        if (args == null || args.length < 2) {
            listener.onFail(R.string.app_error);
            return;
        }
        String type = args[1];
        // A board needs a non-blank module id; checking here also guarantees args[2] exists for
        // the board branch below.
        if (StringUtils.isEquals(type, FORUM_LIST_TYPE_MODULE) && (args.length < 3 || StringUtils.isBlank(args[2]))) {
            listener.onFail(R.string.app_error);
            return;
        }
        // Unknown types fail before the counter moves, so a rejected call does not skip a page.
        if (!StringUtils.isEquals(type, FORUM_LIST_TYPE_HOME) && !StringUtils.isEquals(type, FORUM_LIST_TYPE_MODULE)
                && !StringUtils.isEquals(type, FORUM_LIST_TYPE_MY_POST)) {
            listener.onFail(R.string.app_error);
            return;
        }
        // After pages 1 and 2, a mode "1" call asks for page 3; a mode "0" call asks for page 1
        // whatever came before.
        currentPage++;
        if (StringUtils.isEquals(args[0], "0")) {
            currentPage = 1;
        }
        currentPage = Math.max(1, currentPage);

        if (StringUtils.isEquals(type, FORUM_LIST_TYPE_HOME)) {
            TutuNetApi.getTutuNetApi().getForumHomeList(currentPage, PAGE_SIZE, compositeDisposable, listener);
        } else if (StringUtils.isEquals(type, FORUM_LIST_TYPE_MODULE)) {
            String moduleId = args[2];
            // Without a fourth argument, the update time is sent as null.
            String updateTime = args.length > 3 ? args[3] : null;
            TutuNetApi.getTutuNetApi().getForumModuleList(moduleId, updateTime, currentPage, PAGE_SIZE, compositeDisposable, listener);
        } else {
            // Only FORUM_LIST_TYPE_MY_POST reaches here after the checks above.
            TutuNetApi.getTutuNetApi().getMyPostList(currentPage, PAGE_SIZE, compositeDisposable, listener);
        }
    }

    /** Callback of the forum home and of my posts. */
    public AbsModelListener createForumHomePageModelListener(IForumListView forumListView) {
        return new OnForumListModelListener(forumListView);
    }

    /** Callback of a board's list. */
    public AbsModelListener createForumPlateListModel(IForumListView forumListView) {
        // Builds the same listener class as the home callback; the two methods differ only in
        // name.
        return new OnForumListModelListener(forumListView);
    }

    class OnForumListModelListener extends AbsModelListener<ForumListNetResult> {

        /**
         * Held weakly so a finished screen is not kept alive by a pending request; a collected
         * view drops the answer and leaves the page counter unchanged, even on failure.
         */
        private WeakReference<IForumListView> weakReference;

        OnForumListModelListener(IForumListView forumListView) {
            weakReference = new WeakReference<>(forumListView);
        }

        /**
         * Reads "currentPage", "dataCount", the posts of "postlist", and on page 1 only the hot
         * apps of "hotAppList" and the pinned posts of "topPostlist" (the screens put those above
         * the list once).
         */
        @Override
        public ForumListNetResult interpretingData(JSONObject json) {
            if (json == null) {
                return null;
            }
            ForumListNetResult result = new ForumListNetResult();
            // A missing page is read as 1 here, not from the model's counter, so such an answer
            // also gets its hot apps and pinned posts parsed.
            result.setCurrentForumListPage(json.optInt("currentPage", 1));
            result.setTotalDataCount(json.optInt("dataCount"));

            if (result.getCurrentForumListPage() <= 1) {
                JSONArray hotAppArray = json.optJSONArray("hotAppList");
                if (hotAppArray != null) {
                    for (int i = 0; i < hotAppArray.length(); i++) {
                        JSONObject itemJson = hotAppArray.optJSONObject(i);
                        // Null entries are skipped in all three lists.
                        if (itemJson == null) continue;
                        HotAppForumItemHelper hotApp = new HotAppForumItemHelper();
                        hotApp.formatJson(itemJson);
                        result.addForumHotAppForumItemHelper(hotApp);
                    }
                }
                JSONArray stickArray = json.optJSONArray("topPostlist");
                if (stickArray != null) {
                    for (int i = 0; i < stickArray.length(); i++) {
                        JSONObject itemJson = stickArray.optJSONObject(i);
                        if (itemJson == null) continue;
                        HotStickHelper stick = new HotStickHelper();
                        stick.formatJson(itemJson);
                        result.addForumHotStick(stick);
                    }
                }
            }

            // Posts are read on every page, after the page-1 extras.
            JSONArray postArray = json.optJSONArray("postlist");
            if (postArray != null) {
                for (int i = 0; i < postArray.length(); i++) {
                    JSONObject itemJson = postArray.optJSONObject(i);
                    if (itemJson == null) continue;
                    ForumPostListHelper post = new ForumPostListHelper();
                    post.formatJson(itemJson);
                    result.addForumPostHelpers(post);
                }
            }
            return result;
        }

        @Override
        protected void onBindData(int code, ForumListNetResult result, String msg, int msgId) {
            IForumListView forumListView = weakReference.get();
            if (forumListView != null) {
                forumListView.hideGetForumListProgress();
                // A null result, which comes from a null data object, also takes the failure path.
                if (code == 1 && result != null) {
                    forumListView.bindForumList(result);
                } else {
                    // Steps back so the next load asks for the same page again.
                    currentPage = Math.max(1, currentPage - 1);
                    if (msgId != -1) {
                        forumListView.getForumListError(forumListView.getContext().getString(msgId));
                    } else {
                        forumListView.getForumListError(msg);
                    }
                }
            }
        }
    }
}

/*
 * Sends favourites requests and parses their answers for an ICollectView. postServerNet picks the
 * TutuNetApi call from params[0], checks the argument count of each action, and falls back to
 * onFail when none matches. The three list actions share nextPage, which keeps a separate page per
 * action in currentPages and tells the list listener which action it serves. That listener's
 * interpretingData then builds rows of the matching kind, and its onBindData steps the page back
 * on failure. Save and sync answers have their own listeners, made by their own create methods.
 */
package com.bratavio.rabbit.app.mvp.model;

import android.app.Activity;

import com.aizhi.android.system.MobileInfo;
import com.aizhi.android.utils.StringUtils;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.common.ForumPostListHelper;
import com.bratavio.rabbit.app.common.bean.ListAppBean;
import com.bratavio.rabbit.app.common.bean.SpecialInfoHelper;
import com.bratavio.rabbit.app.mvp.view.ICollectView;
import com.bratavio.rabbit.app.network.TutuNetApi;
import com.bratavio.rabbit.app.uibean.CollectNetResult;
import com.bratavio.rabbit.common.mvp.model.AbsBaseModel;
import com.bratavio.rabbit.common.mvp.model.AbsModelListener;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Favourites: collect or uncollect an app, a special or a forum thread, list the collected apps,
 * specials and threads page by page, and move the favourites made on this device while logged
 * out into the account. params[0] names the action; the rest are its arguments. Every request
 * carries the device id, so favourites made without an account are kept for the device.
 */
public class CollectModel extends AbsBaseModel<CollectNetResult> {

    public static final String ACTION_COLLECT_APP = "collect_app";
    public static final String ACTION_COLLECT_SPECIAL = "collect_special";
    public static final String ACTION_COLLECT_THREAD = "collect_thread";
    public static final String ACTION_APP_LIST = "collect_app_list";
    public static final String ACTION_SPECIAL_LIST = "collect_special_list";
    public static final String ACTION_THREAD_LIST = "collect_thread_list";
    public static final String ACTION_SYNC = "syns_special";

    /**
     * Page size used by all three favourites lists.
     */
    private static final int PAGE_SIZE = 30;

    private final Activity activity;
    /**
     * The last requested page of each list action. It goes up before a request, back to 1 on a
     * refresh ("0"), and back down when the request fails.
     */
    private final Map<String, Integer> currentPages = new HashMap<>();

    public CollectModel(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void postServerNet(CompositeDisposable disposable, AbsModelListener listener, String... params) {
        // Empty params cannot name an action, so it fails before reading params[0].
        if (params.length < 1) {
            listener.onFail(R.string.app_error);
            return;
        }
        String action = params[0];
        String deviceId = MobileInfo.getInstance().getDeviceID();
        TutuNetApi api = TutuNetApi.getTutuNetApi();
        // Each branch requires its own argument count. An action with too few arguments is not
        // sent and ends in the final onFail, the same as an unknown action.
        if (StringUtils.isEquals(action, ACTION_COLLECT_APP) && params.length >= 3) {
            // app id, "favorite" or "cancel"
            api.collectApp(params[1], params[2], deviceId, disposable, listener);
        } else if (StringUtils.isEquals(action, ACTION_COLLECT_SPECIAL) && params.length >= 4) {
            // user id, special id, "favorite" or "cancel"
            api.collectSpecial(params[1], params[2], params[3], deviceId, disposable, listener);
        } else if (StringUtils.isEquals(action, ACTION_COLLECT_THREAD) && params.length >= 5) {
            // user id, thread id, thread subject, info
            api.collectThread(params[1], params[2], params[3], params[4], deviceId, disposable, listener);
        } else if (StringUtils.isEquals(action, ACTION_APP_LIST) && params.length >= 2) {
            // nextPage runs as an argument, so the page is stored and the listener's listAction is
            // set before the request goes out. interpretingData depends on that to choose the row
            // type.
            api.getCollectAppList(nextPage(action, params[1], listener), PAGE_SIZE, deviceId, disposable, listener);
        } else if (StringUtils.isEquals(action, ACTION_SPECIAL_LIST) && params.length >= 3) {
            int page = nextPage(action, params[1], listener);
            api.getCollectSpecialList(params[2], page, PAGE_SIZE, deviceId, disposable, listener);
        } else if (StringUtils.isEquals(action, ACTION_THREAD_LIST) && params.length >= 2) {
            api.getCollectThreadList(nextPage(action, params[1], listener), PAGE_SIZE, deviceId, disposable, listener);
        } else if (StringUtils.isEquals(action, ACTION_SYNC)) {
            // Needs no arguments beyond the action; only the device id is sent.
            api.syncCollect(deviceId, disposable, listener);
        } else {
            listener.onFail(R.string.app_error);
        }
    }

    /**
     * Moves the page of a list action on ("1") or back to 1 ("0"), and tells a list listener
     * which list it receives.
     */
    private int nextPage(String action, String pageFlag, AbsModelListener listener) {
        // With no stored page, getPage gives 0, so a first load with flag "1" asks for page 1. A
        // stored 2 becomes 3, and flag "0" resets to 1 whatever was stored.
        int page = getPage(action) + 1;
        if (StringUtils.isEquals(pageFlag, "0")) {
            page = 1;
        }
        // Stored before the request so the failure path in OnGetCollectModelListener can step back
        // from this value.
        currentPages.put(action, page);
        // Save and sync listeners have no listAction, so they are left alone.
        if (listener instanceof OnGetCollectModelListener) {
            ((OnGetCollectModelListener) listener).listAction = action;
        }
        return page;
    }

    private int getPage(String action) {
        Integer page = currentPages.get(action);
        return page == null ? 0 : page;
    }

    public AbsModelListener createSaveCollectListener(ICollectView view) {
        return new OnSaveCollectModelListener(view);
    }

    public AbsModelListener createGetCollectListener(ICollectView view) {
        return new OnGetCollectModelListener(view);
    }

    public AbsModelListener createSyncCollectListener(ICollectView view) {
        return new OnSyncCollectModelListener(view);
    }

    /**
     * Answer of a collect or uncollect: "is_favorite", the new state ("y" = collected).
     */
    class OnSaveCollectModelListener extends AbsModelListener<String> {

        private final WeakReference<ICollectView> weakReference;

        OnSaveCollectModelListener(ICollectView view) {
            weakReference = new WeakReference<>(view);
        }

        @Override
        public String interpretingData(JSONObject json) {
            // optString gives an empty string, not null, when the key is absent, so a success with
            // no flag still reaches saveCollectSuccess with "".
            return json.optString("is_favorite");
        }

        @Override
        protected void onBindData(int code, String favorite, String msg, int stringId) {
            ICollectView view = weakReference.get();
            if (view != null) {
                if (code == 1 && favorite != null) {
                    view.saveCollectSuccess(favorite);
                } else {
                    // A resource id other than -1 is preferred over the server message.
                    view.saveCollectError(stringId != -1 ? view.getContext().getString(stringId) : msg);
                }
            }
        }
    }

    /**
     * One page of a favourites list: collected apps (list app rows), specials (special rows) or
     * threads (forum post rows), with the paging numbers and the count of favourites kept for
     * this device that are not yet in the account.
     */
    class OnGetCollectModelListener extends AbsModelListener<CollectNetResult> {

        private final WeakReference<ICollectView> weakReference;
        /**
         * Set by postServerNet to the list action the request was sent for.
         */
        private String listAction = ACTION_APP_LIST;

        OnGetCollectModelListener(ICollectView view) {
            weakReference = new WeakReference<>(view);
        }

        @Override
        public CollectNetResult interpretingData(JSONObject json) {
            CollectNetResult result = new CollectNetResult();
            // Without a "currentPage" key, the page stored for this listener's action is used.
            result.setCurrentPage(json.optInt("currentPage", getPage(listAction)));
            result.setTotalPage(json.optInt("totalPage"));
            result.setDataCount(json.optInt("dataCount"));
            result.setOfflineCount(json.optInt("offlineCount"));
            JSONArray array = json.optJSONArray("dataList");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject itemJson = array.optJSONObject(i);
                if (itemJson == null) {
                    continue;
                }
                // The row type follows listAction; after a thread-list request, for example, each
                // entry becomes a ForumPostListHelper.
                if (StringUtils.isEquals(listAction, ACTION_SPECIAL_LIST)) {
                    result.addCollect(SpecialInfoHelper.FormatJson(itemJson));
                } else if (StringUtils.isEquals(listAction, ACTION_THREAD_LIST)) {
                    ForumPostListHelper postHelper = new ForumPostListHelper();
                    postHelper.formatJson(itemJson);
                    result.addCollect(postHelper);
                } else {
                    ListAppBean appBean = new ListAppBean(activity);
                    appBean.formatJson(itemJson);
                    result.addCollect(appBean);
                }
            }
            return result;
        }

        @Override
        protected void onBindData(int code, CollectNetResult result, String msg, int stringId) {
            ICollectView view = weakReference.get();
            if (view != null) {
                // Only a success with a parsed result binds. Anything else rolls back the page of
                // this listener's action, never below 1, so a failed page 3 leaves 2 stored.
                if (code == 1 && result != null) {
                    view.bindCollectData(result);
                } else {
                    // The failed page is asked for again by the next load.
                    currentPages.put(listAction, Math.max(1, getPage(listAction) - 1));
                    view.getCollectListError(stringId != -1 ? view.getContext().getString(stringId) : msg);
                }
            }
        }
    }

    /**
     * Answer of a sync: "syncCount", the number of favourites moved into the account.
     */
    class OnSyncCollectModelListener extends AbsModelListener<Integer> {

        private final WeakReference<ICollectView> weakReference;

        OnSyncCollectModelListener(ICollectView view) {
            weakReference = new WeakReference<>(view);
        }

        @Override
        public Integer interpretingData(JSONObject json) {
            // optInt gives 0 for a missing key, so any successful sync answer counts as success;
            // the count itself is not passed to the view.
            return json.optInt("syncCount");
        }

        @Override
        protected void onBindData(int code, Integer syncCount, String msg, int stringId) {
            ICollectView view = weakReference.get();
            if (view != null) {
                if (code == 1 && syncCount != null) {
                    view.syncCollectSuccess();
                } else {
                    view.syncCollectError(stringId != -1 ? view.getContext().getString(stringId) : msg);
                }
            }
        }
    }
}

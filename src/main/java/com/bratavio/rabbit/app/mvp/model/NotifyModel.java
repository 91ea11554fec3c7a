/*
 * Loads one page of notifications, 30 per page, from one of three sources: forum, app or system.
 * postServerNet advances or resets a shared page counter and routes to the request for the tag in
 * params[0]. The listener from createNotifyCallback parses the reply into a NotifyNetResult,
 * records the unread counts in PushManager and hands the result to the view. A failed reply steps
 * the counter back so the page is asked for again.
 */
package com.bratavio.rabbit.app.mvp.model;

import com.aizhi.android.utils.StringUtils;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.common.bean.AppNotifyHelper;
import com.bratavio.rabbit.app.common.bean.ForumNotifyHelper;
import com.bratavio.rabbit.app.common.bean.SystemNotifyHelper;
import com.bratavio.rabbit.app.mvp.view.INotifyView;
import com.bratavio.rabbit.app.network.TutuNetApi;
import com.bratavio.rabbit.app.uibean.NotifyNetResult;
import com.bratavio.rabbit.common.mvp.model.AbsBaseModel;
import com.bratavio.rabbit.common.mvp.model.AbsModelListener;
import com.bratavio.rabbit.market.notify.PushManager;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotifyModel extends AbsBaseModel {

    /**
     * These tags name the request type and also match the message_source value of each returned
     * item.
     */
    public static final String NOTIFY_TAG_FORUM = "forum";
    public static final String NOTIFY_TAG_APP = "app";
    public static final String NOTIFY_TAG_SYSTEM = "system";

    /**
     * One counter serves all three tags, so switching tag without a "0" flag carries on from the
     * page reached under the other tag.
     */
    private int currentPage = 0;


    @Override
    public void postServerNet(CompositeDisposable compositeDisposable, AbsModelListener modelListener, String... params) {
        if (params.length >= 1) {
            // 更新当前的分页
            currentPage++;
            String notifyTag = params[0];
            // params[1] is the refresh flag: "0" restarts at page 1, and anything else moves on
            // one page.
            String flag = params[1];

            if (StringUtils.isEquals(flag, "0"))
                currentPage = 1;
            // Makes sure the page sent is at least 1, whatever the counter held.
            currentPage = Math.max(1, currentPage);

            // An unknown tag sends nothing and calls no listener method, though the counter has
            // already moved.
            if (StringUtils.isEquals(notifyTag, NOTIFY_TAG_FORUM)) {
                getForumNotify(compositeDisposable, modelListener, params);
            } else if (StringUtils.isEquals(notifyTag, NOTIFY_TAG_APP)) {
                getAppNotify(compositeDisposable, modelListener, params);
            } else if (StringUtils.isEquals(notifyTag, NOTIFY_TAG_SYSTEM)) {
                getSystemNotify(compositeDisposable, modelListener, params);
            }
        } else {
            modelListener.onFail(R.string.app_error);
        }
    }

    private void getForumNotify(CompositeDisposable compositeDisposable, AbsModelListener modelListener, String... params) {
        TutuNetApi.getTutuNetApi().getTutuNotify(currentPage, 30, NOTIFY_TAG_FORUM, compositeDisposable, modelListener);
    }

    private void getAppNotify(CompositeDisposable compositeDisposable, AbsModelListener modelListener, String... params) {
        TutuNetApi.getTutuNetApi().getTutuNotify(currentPage, 30, NOTIFY_TAG_APP, compositeDisposable, modelListener);
    }

    private void getSystemNotify(CompositeDisposable compositeDisposable, AbsModelListener modelListener, String... params) {
        TutuNetApi.getTutuNetApi().getTutuNotify(currentPage, 30, NOTIFY_TAG_SYSTEM, compositeDisposable, modelListener);
    }

    public AbsModelListener createNotifyCallback(INotifyView iNotifyView) {
        return new OnNotifyModelListener(iNotifyView);
    }


    class OnNotifyModelListener extends AbsModelListener<NotifyNetResult> {

        private WeakReference<INotifyView> weakReference;

        public OnNotifyModelListener(INotifyView iNotifyView) {
            weakReference = new WeakReference<>(iNotifyView);
        }

        @Override
        public NotifyNetResult interpretingData(JSONObject jsonObject) {
            NotifyNetResult netResult = null;
            if (jsonObject != null) {
                netResult = new NotifyNetResult();
                // When the paging fields are missing, the result reads as page 1 of 0 pages.
                netResult.setCurrentPage(jsonObject.optInt("currentPage", 1));
                netResult.setTotalPage(jsonObject.optInt("totalPage", 0));
                // The unread counts below go to PushManager before the list is read, on every
                // parse whether or not messageList is present; a missing count is stored as 0.
                JSONArray messageList = jsonObject.optJSONArray("messageList");

                //设置当前的未读信息
                PushManager.getPushManager().setPushAppMessageSize(jsonObject.optInt("appNum", 0));
                PushManager.getPushManager().setPushForumMessageSize(jsonObject.optInt("forumNum", 0));
                PushManager.getPushManager().setPushSystemMessageSize(jsonObject.optInt("sysNum", 0));
                PushManager.getPushManager().setPushMessageTotalSize(jsonObject.optInt("totalNum", 0));


                if (messageList != null) {
                    for (int index = 0; index < messageList.length(); index++) {
                        JSONObject itemObj = messageList.optJSONObject(index);
                        String notifyTag = itemObj.optString("message_source");
                        AppNotifyHelper notifyHelper = null;
                        // Each item's type comes from its own message_source, not from the tag
                        // that was requested; any value other than app or forum is built as a
                        // system notification.
                        if (StringUtils.isEquals(notifyTag, NOTIFY_TAG_APP)) {
                            notifyHelper = AppNotifyHelper.newInstance(itemObj);
                        } else if (StringUtils.isEquals(notifyTag, NOTIFY_TAG_FORUM)) {
                            notifyHelper = ForumNotifyHelper.newInstance(itemObj);
                        } else {
                            notifyHelper = SystemNotifyHelper.newInstance(itemObj);
                        }
                        // A null from newInstance drops that item from the result.
                        if (notifyHelper != null) {
                            netResult.addNotifyHelper(notifyHelper);
                        }
                    }
                }
            }
            return netResult;
        }

        @Override
        protected void onBindData(int code, NotifyNetResult notifyNetResult, String message, int resError) {
            INotifyView iNotifyView = weakReference.get();
            if (iNotifyView != null) {
                iNotifyView.hideGetNotifyProgress();
                if (code == 1 && notifyNetResult != null) {
                    iNotifyView.bindNotify(notifyNetResult);
                } else {
                    // Step back one page, not below 1. A failed page 4 leaves 3, so the next
                    // load-more asks for 4 again.
                    currentPage = Math.max(1, --currentPage);
                    // -1 means there is no string resource id, so the server's message is shown.
                    if (resError != -1) {
                        iNotifyView.showGetNotifyError(iNotifyView.getContext().getString(resError));
                    } else {
                        iNotifyView.showGetNotifyError(message);
                    }
                }

            }
        }
    }

}

/*
 * Sends one of three thread requests, picked by args[0], and reports each through its own listener
 * on an IForumThreadView. postServerNet checks the chosen type's argument count before calling
 * TutuNetApi; for detail and like it also requires a non-blank thread id. Otherwise it fails
 * through onFail. Each type must be paired with its matching create method, because the listeners
 * parse different answers: a thread bean, a bare success flag or a like result. The model holds no
 * page or other state.
 */
package com.bratavio.rabbit.app.mvp.model;

import com.aizhi.android.utils.StringUtils;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.common.bean.ForumThreadBean;
import com.bratavio.rabbit.app.mvp.view.IForumThreadView;
import com.bratavio.rabbit.app.network.TutuNetApi;
import com.bratavio.rabbit.app.uibean.ForumThreadNetResult;
import com.bratavio.rabbit.app.uibean.SupportCommentNetResult;
import com.bratavio.rabbit.common.mvp.model.AbsBaseModel;
import com.bratavio.rabbit.common.mvp.model.AbsModelListener;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * One forum thread: loads it, writes a new one and likes or unlikes it, chosen by args[0].
 */
public class ForumThreadModel extends AbsBaseModel<ForumThreadNetResult> {

    public static final String FORUM_THREAD_TYPE_DETAIL = "forum_detail";
    public static final String FORUM_THREAD_TYPE_POST = "forum_post";
    public static final String FORUM_THREAD_TYPE_SUPPORT = "forum_support";

    /**
     * args by type: DETAIL [type, mode, threadId, updateTime] (the thread is one object, so the
     * mode only mattered to the presenter's progress); POST [type, title, moduleId, content,
     * contact, images (comma separated upload ids), relateAppId (optional)]; SUPPORT [type,
     * moduleId, threadId, position, supportCount].
     */
    @Override
    public void postServerNet(CompositeDisposable compositeDisposable, AbsModelListener listener, String... args) {
        // Null or empty args cannot name a type, so it fails before reading args[0].
        if (args == null || args.length < 1) {
            listener.onFail(R.string.app_error);
            return;
        }
        String type = args[0];
        // args[1], the mode, is not read here; only the thread id and the optional update time go
        // to the API.
        if (StringUtils.isEquals(type, FORUM_THREAD_TYPE_DETAIL) && args.length >= 3 && !StringUtils.isBlank(args[2])) {
            String updateTime = args.length > 3 ? args[3] : null;
            TutuNetApi.getTutuNetApi().getForumThreadDetail(args[2], updateTime, compositeDisposable, listener);
        } else if (StringUtils.isEquals(type, FORUM_THREAD_TYPE_POST) && args.length >= 6) {
            String relateAppId = args.length > 6 ? args[6] : null;
            TutuNetApi.getTutuNetApi().sendForumPost(args[1], args[2], args[3], args[4], args[5], relateAppId,
                    compositeDisposable, listener);
        } else if (StringUtils.isEquals(type, FORUM_THREAD_TYPE_SUPPORT) && args.length >= 5 && !StringUtils.isBlank(args[2])) {
            // The like needs five args with a non-blank thread id in args[2]; position and
            // supportCount are passed through as given.
            TutuNetApi.getTutuNetApi().supportForumThread(args[1], args[2], args[3], args[4], compositeDisposable, listener);
        } else {
            // Also reached by a known type with too few arguments or a blank thread id.
            listener.onFail(R.string.app_error);
        }
    }

    public AbsModelListener createForumThreadCallback(IForumThreadView view) {
        return new OnForumThreadModelListener(view);
    }

    public AbsModelListener createForumPostCallback(IForumThreadView view) {
        return new OnForumPostModelListener(view);
    }

    public AbsModelListener createForumSupportCallback(IForumThreadView view) {
        return new OnForumSupportModelListener(view);
    }

    class OnForumThreadModelListener extends AbsModelListener<ForumThreadNetResult> {

        /**
         * Held weakly so a pending request does not keep the screen alive; once the view is
         * collected, the answer is dropped without hiding progress.
         */
        private WeakReference<IForumThreadView> weakReference;

        OnForumThreadModelListener(IForumThreadView view) {
            weakReference = new WeakReference<>(view);
        }

        /** The data object is the thread itself; one without a tid is taken as no answer. */
        @Override
        public ForumThreadNetResult interpretingData(JSONObject json) {
            if (json == null) {
                return null;
            }
            ForumThreadBean threadBean = new ForumThreadBean();
            threadBean.formatJson(json);
            // A blank tid sends even a successful code down the error path in onBindData, which
            // shows the server message or resource text.
            if (StringUtils.isBlank(threadBean.getTid())) {
                return null;
            }
            ForumThreadNetResult result = new ForumThreadNetResult();
            result.setForumThreadBean(threadBean);
            return result;
        }

        @Override
        protected void onBindData(int code, ForumThreadNetResult result, String msg, int msgId) {
            IForumThreadView view = weakReference.get();
            if (view != null) {
                // Progress is hidden on success and failure alike.
                view.hideGetForumThreadProgress();
                if (code == 1 && result != null) {
                    view.bindForumThread(result);
                } else if (msgId != -1) {
                    view.showGetForumThreadError(view.getContext().getString(msgId));
                } else {
                    view.showGetForumThreadError(msg);
                }
            }
        }
    }

    class OnForumPostModelListener extends AbsModelListener<Boolean> {

        private WeakReference<IForumThreadView> weakReference;

        OnForumPostModelListener(IForumThreadView view) {
            weakReference = new WeakReference<>(view);
        }

        /** Any data object means the post was stored. */
        @Override
        public Boolean interpretingData(JSONObject json) {
            // Always true, so success rests on the response code alone.
            return Boolean.TRUE;
        }

        @Override
        protected void onBindData(int code, Boolean posted, String msg, int msgId) {
            IForumThreadView view = weakReference.get();
            if (view != null) {
                view.hidePostThreadProgress();
                if (code == 1 && posted != null && posted) {
                    view.bindPostThread();
                } else if (msgId != -1) {
                    // A resource id of -1 means none was given; the server message is shown
                    // instead.
                    view.showPostThreadError(view.getContext().getString(msgId));
                } else {
                    view.showPostThreadError(msg);
                }
            }
        }
    }

    class OnForumSupportModelListener extends AbsModelListener<SupportCommentNetResult> {

        private WeakReference<IForumThreadView> weakReference;

        OnForumSupportModelListener(IForumThreadView view) {
            weakReference = new WeakReference<>(view);
        }

        /** Reads "commentId" (the thread id), "supportNum" and "is_support". */
        @Override
        public SupportCommentNetResult interpretingData(JSONObject json) {
            // A missing data object gives null, which onBindData reports as an error.
            if (json == null) {
                return null;
            }
            SupportCommentNetResult result = new SupportCommentNetResult();
            result.formatJson(json);
            return result;
        }

        @Override
        protected void onBindData(int code, SupportCommentNetResult result, String msg, int msgId) {
            IForumThreadView view = weakReference.get();
            if (view != null) {
                view.hideSupportThreadProgress();
                if (code == 1 && result != null) {
                    // The whole like result, with thread id, count and state, goes to the view.
                    view.supportThreadSuccess(result);
                } else if (msgId != -1) {
                    view.supportThreadError(view.getContext().getString(msgId));
                } else {
                    view.supportThreadError(msg);
                }
            }
        }
    }
}

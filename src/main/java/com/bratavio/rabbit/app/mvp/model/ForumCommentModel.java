/*
 * Sends forum comment requests chosen by a type string in args[0]: loading a topic's comment list
 * page by page, voting on a comment, posting a comment and replying to one. postServerNet hands
 * off to a helper that reads positional arguments and calls TutuNetApi. An unknown type or an
 * empty argument list is reported through onFail with app_error. Three listeners, built by the
 * factory methods and holding the view weakly, parse the replies and call the matching
 * IForumReplyView success or error method. The list request and its listener share currentPage.
 */
package com.bratavio.rabbit.app.mvp.model;

import com.aizhi.android.debug.LogUtils;
import com.aizhi.android.utils.StringUtils;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.common.bean.ForumCommentHelper;
import com.bratavio.rabbit.app.mvp.view.IForumReplyView;
import com.bratavio.rabbit.app.network.TutuNetApi;
import com.bratavio.rabbit.app.uibean.ForumReplyNetResult;
import com.bratavio.rabbit.app.uibean.SupportCommentNetResult;
import com.bratavio.rabbit.common.mvp.model.AbsBaseModel;
import com.bratavio.rabbit.common.mvp.model.AbsModelListener;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForumCommentModel extends AbsBaseModel {

    /**
     * Each constant selects one helper below, and each helper reads its own fixed argument
     * positions.
     */
    public final static String FORUM_COMMENT_TYPE_LIST = "forum_comment_list";

    public final static String FORUM_COMMENT_TYPE_SUPPORT = "forum_comment_support";
    public final static String FORUM_COMMENT_TYPE_SUBMIT = "forum_comment_submit";
    public final static String FORUM_COMMENT_TYPE_REPLY = "forum_comment_reply";

    /**
     * Page last requested for the comment list; starts at 0.
     */
    private int currentPage;

    @Override
    public void postServerNet(final CompositeDisposable compositeDisposable, AbsModelListener modelListener, String... args) {

        if (args.length >= 1) {
            String methodType = args[0];
            if (StringUtils.isEquals(methodType, FORUM_COMMENT_TYPE_LIST))
                getForumCommentList(compositeDisposable, modelListener, args);
            else if (StringUtils.isEquals(methodType, FORUM_COMMENT_TYPE_SUPPORT))
                supportForumComment(compositeDisposable, modelListener, args);
            else if (StringUtils.isEquals(methodType, FORUM_COMMENT_TYPE_SUBMIT))
                submitForumComment(compositeDisposable, modelListener, args);
            else if (StringUtils.isEquals(methodType, FORUM_COMMENT_TYPE_REPLY))
                submitForumCommentReply(compositeDisposable, modelListener, args);
            else
                modelListener.onFail(R.string.app_error);
        } else {
            modelListener.onFail(R.string.app_error);
        }

    }

    /**
     * Expects [type, content, forumId]; the API takes the forum ID first, so the order is swapped
     * in the call.
     */
    private void submitForumComment(CompositeDisposable compositeDisposable, AbsModelListener modelListener, String... args) {
        String content = args[1];
        String forumId = args[2];
        TutuNetApi.getTutuNetApi().sendForumPostReply(forumId, content, compositeDisposable, modelListener);
    }

    /**
     * Expects [type, content, forumId, targetComment, cid], all passed on unchanged.
     */
    void submitForumCommentReply(CompositeDisposable compositeDisposable, AbsModelListener modelListener, String... args) {
        String content = args[1];
        String forumId = args[2];
        String targetComment = args[3];
        String cid = args[4];
        TutuNetApi.getTutuNetApi().sendForumPostReplyComment(forumId, content, targetComment, cid, compositeDisposable, modelListener);

    }

    /**
     * Expects [type, cid, topicId, option].
     */
    private void supportForumComment(CompositeDisposable compositeDisposable, AbsModelListener modelListener, String... args) {
        String cid = args[1];
        String topic_id = args[2];
        String option = args[3];
        TutuNetApi.getTutuNetApi().supportForumComment(cid, topic_id, option, compositeDisposable, modelListener);
    }


    /**
     * Expects [type, pageFlag, topicId]. Flag "0" restarts at page 1, and anything else takes the
     * next page, so a fresh model asked twice with "1" requests pages 1 and 2. No page size is
     * sent from here.
     */
    private void getForumCommentList(CompositeDisposable compositeDisposable, AbsModelListener modelListener, String... args) {
        currentPage++;
        if (StringUtils.isEquals(args[1], "0")) {
            currentPage = 1;
        }
        String topic_id = args[2];
        TutuNetApi.getTutuNetApi().getForumReplyList(currentPage, topic_id, compositeDisposable, modelListener);
    }

    public AbsModelListener createForumCommentSubmitCallback(IForumReplyView view) {
        return new OnForumSubmitCommentModelListener(view);
    }

    /**
     * Each call makes a new listener. The list, submit and support replies each need their own
     * listener, since each one parses a different result type.
     */
    public AbsModelListener createForumCommentListCallback(IForumReplyView view) {
        return new OnForumCommentModelListener(view);
    }

    public AbsModelListener createSupportCallback(IForumReplyView view) {
        return new OnForumSupportCommentModelListener(view);
    }


    class OnForumCommentModelListener extends AbsModelListener<ForumReplyNetResult> {

        private WeakReference<IForumReplyView> weakReference;

        public OnForumCommentModelListener(IForumReplyView view) {
            weakReference = new WeakReference<>(view);
        }

        @Override
        public ForumReplyNetResult interpretingData(JSONObject jsonObject) {
            ForumReplyNetResult netResult = null;

            if (jsonObject != null) {

                netResult = new ForumReplyNetResult();
                // A missing currentPage falls back to 1, and the page size is set to 30 here
                // rather than read from the reply.
                netResult.setCurrentPage(jsonObject.optInt("currentPage", 1));
                netResult.setPageSize(30);

                JSONArray dataJson = jsonObject.optJSONArray("dataList");
                // Entries that are not objects are skipped, and each object becomes its own
                // ForumCommentHelper in the server's order.
                if (dataJson != null) {
                    for (int i = 0; i < dataJson.length(); i++) {
                        JSONObject replyJson = dataJson.optJSONObject(i);
                        if (replyJson != null) {
                            ForumCommentHelper commentHelper = new ForumCommentHelper();
                            commentHelper.formatJson(replyJson);
                            netResult.addForumCommentHelper(commentHelper);
                        }
                    }
                }

            }

            return netResult;
        }

        @Override
        protected void onBindData(int ajaxStatus, ForumReplyNetResult helper, String errorMsg, int errorMsgId) {
            IForumReplyView view = weakReference.get();
            if (view != null) {
                if (ajaxStatus == 1 && helper != null)
                    view.bindForumReply(helper);
                else {
                    // This undoes the advance so the next load retries the same page, with a floor
                    // of 0. If the view is already gone, this rollback does not happen.
                    currentPage--;
                    currentPage = Math.max(0, currentPage);
                    if (errorMsgId != -1) {
                        view.getReplyError(view.getContext().getString(errorMsgId));
                    } else {
                        view.getReplyError(errorMsg);
                    }
                }
            }
        }
    }

    class OnForumSubmitCommentModelListener extends AbsModelListener<Boolean> {

        private WeakReference<IForumReplyView> weakReference;

        public OnForumSubmitCommentModelListener(IForumReplyView view) {
            weakReference = new WeakReference<>(view);
        }

        @Override
        public Boolean interpretingData(JSONObject jsonObject) {
            LogUtils.e(jsonObject.toString());


            // Any parsed reply maps to TRUE, so success rests on ajaxStatus alone.
            return Boolean.TRUE;
        }

        @Override
        protected void onBindData(int ajaxStatus, Boolean helper, String errorMsg, int errorMsgId) {
            IForumReplyView view = weakReference.get();
            if (view != null) {

                // The progress indicator is hidden before either outcome, so it does not stay up
                // after an error.
                view.hideSupportReplyProgress();
                // Needs status 1 and a TRUE result; the null check comes first so the Boolean is
                // never unboxed from null.
                if (ajaxStatus == 1 && helper != null && helper)
                    view.submitReplySuccess();
                else {
                    if (errorMsgId != -1) {
                        view.submitReplyError(view.getContext().getString(errorMsgId));
                    } else {
                        view.submitReplyError(errorMsg);
                    }
                }


            }
        }

    }

    class OnForumSupportCommentModelListener extends AbsModelListener<SupportCommentNetResult> {

        private WeakReference<IForumReplyView> weakReference;

        public OnForumSupportCommentModelListener(IForumReplyView view) {
            weakReference = new WeakReference<>(view);
        }

        @Override
        public SupportCommentNetResult interpretingData(JSONObject jsonObject) {
            SupportCommentNetResult netResult = null;
            if (jsonObject != null) {

                netResult = new SupportCommentNetResult();
                // SupportCommentNetResult reads its fields from the whole reply. A missing body
                // gives null, which onBindData treats as a failure.
                netResult.formatJson(jsonObject);

            }

            return netResult;
        }

        @Override
        protected void onBindData(int ajaxStatus, SupportCommentNetResult helper, String errorMsg, int errorMsgId) {
            IForumReplyView view = weakReference.get();
            if (view != null) {

                view.hideSupportReplyProgress();
                // Only status 1 with a parsed result reaches supportReplySuccess; every other case
                // reports supportReplyError.
                if (ajaxStatus == 1 && helper != null)
                    view.supportReplySuccess(helper);
                else {
                    if (errorMsgId != -1) {
                        view.supportReplyError(view.getContext().getString(errorMsgId));
                    } else {
                        view.supportReplyError(errorMsg);
                    }
                }


            }
        }

    }
}

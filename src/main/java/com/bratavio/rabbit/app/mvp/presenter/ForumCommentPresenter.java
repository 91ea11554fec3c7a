/*
 * Drives the comment section of a forum thread: listing comments, supporting one, and submitting a
 * comment or a reply. Every method forwards a request key such as "forum_comment_list" and its
 * arguments to one shared model. Each call also passes a callback tied to the view and the base
 * class's composite disposable.
 */
package com.bratavio.rabbit.app.mvp.presenter;

import com.bratavio.rabbit.app.mvp.model.ForumCommentModel;
import com.bratavio.rabbit.app.mvp.view.IForumReplyView;
import com.bratavio.rabbit.common.mvp.presenter.AbsPresenter;

public class ForumCommentPresenter extends AbsPresenter<IForumReplyView> {

    private ForumCommentModel forumCommentModel;

    public ForumCommentPresenter(IForumReplyView forumReplyView) {
        super(forumReplyView);
        forumCommentModel = new ForumCommentModel();
    }

    /**
     * Load mode 0 shows progress; the flag sent is "0" for modes 0 and 1 and "1" otherwise, and it
     * goes before the thread id.
     */
    public void getForumCommentList(int loadMode, String threadId) {
        if (loadMode == 0) {
            getView().showGetReplyProgress();
        }
        String mode;
        if (loadMode == 0 || loadMode == 1) {
            mode = "0";
        } else {
            mode = "1";
        }
        forumCommentModel.postServerNet(getCompositeDisposable(), forumCommentModel.createForumCommentListCallback(getView()), "forum_comment_list", mode, threadId);
    }

    public void supportForumComment(String threadId, String commentId, String index) {
        getView().showSupportReplyProgress();
        forumCommentModel.postServerNet(getCompositeDisposable(), forumCommentModel.createSupportCallback(getView()), "forum_comment_support", threadId, commentId, index);
    }

    public void submitForumComment(String threadId, String content) {
        getView().showSubmitReplyProgress();
        forumCommentModel.postServerNet(getCompositeDisposable(), forumCommentModel.createForumCommentSubmitCallback(getView()), "forum_comment_submit", threadId, content);
    }

    /**
     * Shares the submit callback and progress indicator with submitForumComment, so the view
     * receives both through one path; the reply sends the comment id before the content and the
     * reply id after it.
     */
    public void submitForumCommentReply(String threadId, String commentId, String content,
                                        String replyId) {
        getView().showSubmitReplyProgress();
        forumCommentModel.postServerNet(getCompositeDisposable(), forumCommentModel.createForumCommentSubmitCallback(getView()), "forum_comment_reply", threadId, commentId, content, replyId);
    }
}

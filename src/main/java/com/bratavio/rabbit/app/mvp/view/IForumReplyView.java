/*
 * Callbacks for forum replies with three operations: loading replies into a ForumReplyNetResult,
 * submitting a reply, and supporting one, which returns a SupportCommentNetResult. Only support
 * declares a hide-progress method. Load and submit declare only a show call and end through their
 * bind, success or error callbacks.
 */
package com.bratavio.rabbit.app.mvp.view;

import android.content.Context;

import com.bratavio.rabbit.app.uibean.ForumReplyNetResult;
import com.bratavio.rabbit.app.uibean.SupportCommentNetResult;

public interface IForumReplyView {

    void showGetReplyProgress();

    void getReplyError(String msg);

    void bindForumReply(ForumReplyNetResult netResult);

    void showSubmitReplyProgress();

    void submitReplySuccess();

    void submitReplyError(String msg);

    void showSupportReplyProgress();

    void hideSupportReplyProgress();

    void supportReplySuccess(SupportCommentNetResult netResult);

    void supportReplyError(String msg);

    Context getContext();
}

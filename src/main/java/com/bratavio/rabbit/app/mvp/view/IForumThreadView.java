/*
 * Callbacks for a forum thread with three operations, each with show and hide progress and an
 * error message. Loading binds a ForumThreadNetResult and supporting returns a
 * SupportCommentNetResult. For posting, bindPostThread is the success callback and carries no
 * data.
 */
package com.bratavio.rabbit.app.mvp.view;

import android.content.Context;

import com.bratavio.rabbit.app.uibean.ForumThreadNetResult;
import com.bratavio.rabbit.app.uibean.SupportCommentNetResult;

public interface IForumThreadView {

    void showGetForumThreadProgress();

    void hideGetForumThreadProgress();

    void showGetForumThreadError(String msg);

    void bindForumThread(ForumThreadNetResult netResult);

    void showSupportThreadProgress();

    void hideSupportThreadProgress();

    void supportThreadSuccess(SupportCommentNetResult netResult);

    void supportThreadError(String msg);

    void showPostThreadProgress();

    void hidePostThreadProgress();

    void showPostThreadError(String msg);

    void bindPostThread();

    Context getContext();
}

/*
 * Callbacks for special comments with two operations. Loading has a show-progress call and binds a
 * CommentNetResult. Submitting has a show-progress call and a data-less success. Neither declares
 * a hide call.
 */
package com.bratavio.rabbit.app.mvp.view;

import android.content.Context;

import com.bratavio.rabbit.app.uibean.CommentNetResult;

public interface ISpecialCommentView {

    void showCommentProgress();

    void getCommentError(String msg);

    void bindSpecialComment(CommentNetResult netResult);

    void showSubmitCommentProgress();

    void submitCommentError(String msg);

    void submitCommentSuccess();

    Context getContext();
}

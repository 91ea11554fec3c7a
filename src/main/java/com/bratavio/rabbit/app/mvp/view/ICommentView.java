/*
 * Callbacks for a comment screen covering four operations: loading comments into a
 * CommentNetResult, submitting, supporting with a SupportCommentNetResult, and deleting. Only
 * support has both show and hide progress methods. Load and submit have only a show call, and
 * delete has no progress call, so each of these ends only through its bind, success or error
 * callback.
 */
package com.bratavio.rabbit.app.mvp.view;

import android.content.Context;

import com.bratavio.rabbit.app.uibean.CommentNetResult;
import com.bratavio.rabbit.app.uibean.SupportCommentNetResult;

public interface ICommentView {

    void showCommentProgress();

    void getCommentError(String message);

    void showSubmitCommentProgress();

    void submitCommentError(String msg);

    void submitCommentSuccess(String message);

    void supportCommentSuccess(SupportCommentNetResult netResult);

    void supportCommentError(String msg);

    void bindComment(CommentNetResult netResult);

    void showSupportCommentProgress();

    void hideSupportCommentProgress();

    void deleteCommentError(String msg);

    void deleteCommentSuccess();

    Context getContext();
}

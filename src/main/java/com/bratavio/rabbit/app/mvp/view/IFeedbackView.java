/*
 * Callbacks for feedback with two operations. Loading helper content has show and hide progress
 * and binds a FeedbackNetResult. Submitting has only a show-progress call and ends in a data-less
 * success or an error message.
 */
package com.bratavio.rabbit.app.mvp.view;

import android.content.Context;

import com.bratavio.rabbit.app.uibean.FeedbackNetResult;

public interface IFeedbackView {

    void showGetFeedbackProgress();

    void hideGetFeedbackProgress();

    void getFeedbackError(String msg);

    void bindFeedbackHelper(FeedbackNetResult netResult);

    void showSubmitFeedbackProgress();

    void submitFeedbackSuccess();

    void submitFeedbackError(String msg);

    Context getContext();
}

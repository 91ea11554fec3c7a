/*
 * Reports a feedback submission's result as a type string and a success flag, both set after
 * construction.
 */
package com.bratavio.rabbit.market.event;

public class FeedbackEvent {

    public static  String FEEDBACK_TYPE_SUGGESTION = "suggestion";
    /**
     * Null and false until the setters run.
     */
    private  String feedbackType;

    private boolean isSuccess;
    public void setFeedbackType(String feedbackType) {
        this.feedbackType = feedbackType;
    }
    public String getFeedbackType() {
        return feedbackType;
    }


    public void setSuccess(boolean success) {
        isSuccess = success;
    }
    public boolean isSuccess() {
        return isSuccess;
    }
}

/*
 * Holds the outcome of submitting a comment: a result code string and a success flag, set
 * separately by the caller, with success false by default.
 */
package com.bratavio.rabbit.app.uibean;

public class SubmitCommentNetResult {

    private String resultCode;
    private boolean success;

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}

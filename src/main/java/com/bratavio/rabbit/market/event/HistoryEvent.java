/*
 * Reports a result for one app ID: an int success code and an error message, set at construction
 * with no setters.
 */
package com.bratavio.rabbit.market.event;

public class HistoryEvent {

    int success = 0;

    String errorMsg;

    public int getSuccess() {
        return success;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    String appId;

    public HistoryEvent(int success, String errorMsg, String appId) {
        this.success = success;
        this.errorMsg = errorMsg;
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}

/*
 * Extends NotifyNetResult, so it keeps the notification helper list, and adds a
 * NotifyMsgRelateBean that is null until set.
 */
package com.bratavio.rabbit.app.uibean;

import com.bratavio.rabbit.app.common.bean.NotifyMsgRelateBean;

public class NotifyDetailNetResult extends NotifyNetResult {

    private NotifyMsgRelateBean notifyMsgRelateBean;

    public void setNotifyMsgRelateBean(NotifyMsgRelateBean notifyMsgRelateBean) {
        this.notifyMsgRelateBean = notifyMsgRelateBean;
    }

    public NotifyMsgRelateBean getNotifyMsgRelateBean() {
        return notifyMsgRelateBean;
    }
}

/*
 * Page holder whose typed adder puts official reply rows into the inherited row list.
 */
package com.bratavio.rabbit.app.uibean;

import com.bratavio.rabbit.app.common.bean.OfficialReplyHelper;

/**
 * One page of the official replies to a forum thread.
 */
public class OfficialReplyNetResult extends CommonNetResult {

    public void addOfficialReply(OfficialReplyHelper helper) {
        addHelper(helper);
    }
}

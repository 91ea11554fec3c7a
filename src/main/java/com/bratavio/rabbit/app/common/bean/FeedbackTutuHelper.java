/*
 * Supplies the staff side of a feedback conversation: FormatJson parses through the shared
 * FeedbackChatHelper.formatJson, and the row layout is the only thing setting it apart from the
 * user's side.
 */
package com.bratavio.rabbit.app.common.bean;

import com.bratavio.rabbit.R;

import org.json.JSONObject;

/**
 * A staff answer in a feedback conversation, shown on the left.
 */
public class FeedbackTutuHelper extends FeedbackChatHelper {

    /**
     * The staff's message read from one item of the detail's "list" (role "1").
     */
    public static FeedbackTutuHelper FormatJson(JSONObject jsonObject) {
        FeedbackTutuHelper helper = new FeedbackTutuHelper();
        helper.formatJson(jsonObject);
        return helper;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_feedback_tutu_item_layout;
    }
}

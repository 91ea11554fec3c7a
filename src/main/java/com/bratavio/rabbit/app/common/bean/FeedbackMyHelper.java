/*
 * Supplies the user's side of a feedback conversation: FormatJson parses through the shared
 * FeedbackChatHelper.formatJson, and only the row layout differs from the staff side.
 */
package com.bratavio.rabbit.app.common.bean;

import com.bratavio.rabbit.R;

import org.json.JSONObject;

/**
 * A message the user wrote in a feedback conversation, shown on the right.
 */
public class FeedbackMyHelper extends FeedbackChatHelper {

    /**
     * The user's message read from one item of the detail's "list" (role other than "1").
     */
    public static FeedbackMyHelper FormatJson(JSONObject jsonObject) {
        FeedbackMyHelper helper = new FeedbackMyHelper();
        helper.formatJson(jsonObject);
        return helper;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_feedback_my_item_layout;
    }
}

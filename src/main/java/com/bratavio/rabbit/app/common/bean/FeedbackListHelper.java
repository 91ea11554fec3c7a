/*
 * Builds a feedback list row from JSON through FormatJson and formatJson, then binds it. Content
 * and time are shown as read, and the status label is chosen by isReplied, so status is the only
 * field whose value is interpreted.
 */
package com.bratavio.rabbit.app.common.bean;

import com.aizhi.android.utils.StringUtils;
import com.aizhi.recylerview.adapter.IMulTypeHelper;
import com.aizhi.recylerview.adapter.base.ViewHolder;
import com.bratavio.rabbit.R;

import org.json.JSONObject;

/**
 * One feedback thread in the user's feedback list: what the user wrote, when, and whether the
 * staff has answered. Tapping the row opens the thread by its id.
 */
public class FeedbackListHelper implements IMulTypeHelper {

    private String id;
    private String content;
    private String time;
    private String status;

    /**
     * A row read from one item of the "list" array of getFeedbackList.
     */
    public static FeedbackListHelper FormatJson(JSONObject jsonObject) {
        // With a null object the helper is still returned, with all four fields left null.
        FeedbackListHelper helper = new FeedbackListHelper();
        helper.formatJson(jsonObject);
        return helper;
    }

    /**
     * Reads "id", "content", "time" (shown as given) and "status" ("1" = answered).
     */
    public void formatJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            setId(jsonObject.optString("id"));
            setContent(jsonObject.optString("content"));
            setTime(jsonObject.optString("time"));
            setStatus(jsonObject.optString("status"));
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Whether the staff has answered the thread.
     */
    public boolean isReplied() {
        // Only the exact string "1" counts. "0", an empty string from a missing key, or null from
        // a null object all show as waiting.
        return StringUtils.isEquals(status, "1");
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_feedback_list_item_layout;
    }

    @Override
    public void onBind(ViewHolder holder) {
        holder.setText(R.id.tutu_feedback_list_item_content, content);
        holder.setText(R.id.tutu_feedback_list_item_time, time);
        // The label is a string resource looked up from the row's own context. For example, status
        // "1" gives tutu_feedback_status_replied and anything else gives
        // tutu_feedback_status_waiting.
        holder.setText(R.id.tutu_feedback_list_item_status, holder.getConvertView().getContext()
                .getString(isReplied() ? R.string.tutu_feedback_status_replied : R.string.tutu_feedback_status_waiting));
    }
}

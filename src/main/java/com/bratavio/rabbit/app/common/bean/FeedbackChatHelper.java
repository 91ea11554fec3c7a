/*
 * Holds and binds one feedback message. formatJson fills id, content and time, and onBind writes
 * content and time into the row. getItemLayoutId is not implemented here, so each concrete
 * subclass must supply the row layout.
 */
package com.bratavio.rabbit.app.common.bean;

import com.aizhi.recylerview.adapter.IMulTypeHelper;
import com.aizhi.recylerview.adapter.base.ViewHolder;
import com.bratavio.rabbit.R;

import org.json.JSONObject;

/**
 * One message of a feedback conversation. The two sides, the user ({@link FeedbackMyHelper}) and
 * the staff ({@link FeedbackTutuHelper}), differ only in their row layout.
 */
public abstract class FeedbackChatHelper implements IMulTypeHelper {

    private String id;
    private String content;
    private String time;

    /**
     * Reads "id", "content" and "time" (shown as given) of one item of the detail's "list".
     */
    public void formatJson(JSONObject jsonObject) {
        // A null object leaves the fields as they were. With org.json, a missing key reads as an
        // empty string rather than null, so a parsed message never holds null fields.
        if (jsonObject != null) {
            setId(jsonObject.optString("id"));
            setContent(jsonObject.optString("content"));
            setTime(jsonObject.optString("time"));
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

    @Override
    public void onBind(ViewHolder holder) {
        holder.setText(R.id.tutu_feedback_chat_content, content);
        holder.setText(R.id.tutu_feedback_chat_time, time);
    }
}

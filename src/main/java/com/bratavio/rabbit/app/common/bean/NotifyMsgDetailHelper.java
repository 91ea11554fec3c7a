/*
 * Holds one message of a notification's detail list; formatJson fills it from JSON and onBind
 * draws it into the detail item layout. formatJson goes through the setters, so every key it reads
 * becomes "" rather than null when that key is missing.
 */
package com.bratavio.rabbit.app.common.bean;

import com.aizhi.android.utils.StringUtils;
import com.aizhi.recylerview.adapter.IMulTypeHelper;
import com.aizhi.recylerview.adapter.base.ViewHolder;
import com.bratavio.rabbit.R;

import org.json.JSONObject;

/**
 * One message in the detail list of a notification: its title, text and date.
 */
public class NotifyMsgDetailHelper implements IMulTypeHelper {

    private String msgId;
    private String msgTitle;
    private String msgContent;
    private String msgDate;

    /**
     * Reads id, title, content and date; a null object leaves the fields unset.
     */
    public void formatJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            // Each key is read on its own, so one missing key does not stop the others from being
            // read.
            setMsgId(jsonObject.optString("id"));
            setMsgTitle(jsonObject.optString("title"));
            setMsgContent(jsonObject.optString("content"));
            setMsgDate(jsonObject.optString("date"));
        }
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_notify_msg_detail_item_layout;
    }

    /**
     * A blank title hides the title line.
     */
    @Override
    public void onBind(ViewHolder holder) {
        // Visibility is set on every bind, both ways, because a recycled row may have hidden its
        // title for an earlier message.
        holder.setVisible(R.id.tutu_notify_msg_detail_item_title, !StringUtils.isBlank(getMsgTitle()));
        holder.setText(R.id.tutu_notify_msg_detail_item_title, getMsgTitle());
        holder.setText(R.id.tutu_notify_msg_detail_item_content, getMsgContent());
        // The date string is shown exactly as received; no parsing or formatting happens here.
        holder.setText(R.id.tutu_notify_msg_detail_item_time, getMsgDate());
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getMsgDate() {
        return msgDate;
    }

    public void setMsgDate(String msgDate) {
        this.msgDate = msgDate;
    }
}

/*
 * Parses a message-centre entry and binds it to a row with title, text, date and a rounded icon.
 * The static factory creates the object and parses it in one call. Parsing goes through the public
 * setters, so the same fields can also be filled by hand. The getters expose the plate and id the
 * caller needs to open the message.
 */
package com.bratavio.rabbit.app.common.bean;

import android.widget.ImageView;

import com.aizhi.android.tool.glide.ImageDisplay;
import com.aizhi.android.utils.StringUtils;
import com.aizhi.recylerview.adapter.IMulTypeHelper;
import com.aizhi.recylerview.adapter.base.ViewHolder;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.core.ImageController;

import org.json.JSONObject;

/**
 * One row of the message centre: a message from the app, forum or system feed with its icon,
 * title, text and date. The plate ("app", "forum", "system") and the id open its detail.
 */
public class AppNotifyHelper implements IMulTypeHelper {

    /**
     * These fields have no initial values. They stay null until formatJson receives a non-null
     * object, so a helper made from null returns null from every getter.
     */
    private String msgId;
    private String notifyPlate;
    private String notifyTitle;
    private String notifyContent;
    private String notifyIcon;
    private String notifyDate;

    /**
     * A null object gives a helper whose fields are all null, not an exception.
     */
    public static AppNotifyHelper newInstance(JSONObject jsonObject) {
        AppNotifyHelper helper = new AppNotifyHelper();
        helper.formatJson(jsonObject);
        return helper;
    }

    /**
     * Reads id, message_source, title, content, icon and date; a null object leaves the fields
     * unset.
     */
    public void formatJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            // Each key goes through its setter. Any logic added to a setter therefore also runs
            // while parsing. "message_source" becomes the plate, and a missing key becomes an
            // empty string.
            setMsgId(jsonObject.optString("id"));
            setNotifyPlate(jsonObject.optString("message_source"));
            setNotifyTitle(jsonObject.optString("title"));
            setNotifyContent(jsonObject.optString("content"));
            setNotifyIcon(jsonObject.optString("icon"));
            setNotifyDate(jsonObject.optString("date"));
        }
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_app_notify_item_layout;
    }

    /**
     * A blank icon shows the default list icon.
     */
    @Override
    public void onBind(ViewHolder holder) {
        // Title, content and date are set as they are, with no check for blank values.
        holder.setText(R.id.tutu_app_notify_item_title, getNotifyTitle());
        holder.setText(R.id.tutu_app_notify_item_content, getNotifyContent());
        holder.setText(R.id.tutu_app_notify_item_time, getNotifyDate());
        ImageView iconView = holder.getView(R.id.tutu_app_notify_item_icon);
        // The default icon is set before the load, so a reused row never shows another message's
        // icon, and a blank icon leaves the default in place.
        iconView.setImageResource(R.mipmap.list_default_icon);
        if (!StringUtils.isBlank(getNotifyIcon())) {
            // The icon is rounded with radius 15, larger than the radius used for the other list
            // icons here.
            ImageController.getImageStatus(holder.mContext, () -> ImageDisplay.getImageDisplay()
                    .displayRoundImage(iconView, 15, getNotifyIcon(), R.mipmap.list_default_icon));
        }
    }

    public String getMsgId() {
        return msgId;
    }

    /**
     * formatJson writes every field through these setters. Changing what a setter does also
     * changes what parsing stores.
     */
    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getNotifyPlate() {
        return notifyPlate;
    }

    /**
     * The plate is stored exactly as the server sent it, with no check against the known values.
     */
    public void setNotifyPlate(String notifyPlate) {
        this.notifyPlate = notifyPlate;
    }

    public String getNotifyTitle() {
        return notifyTitle;
    }

    public void setNotifyTitle(String notifyTitle) {
        this.notifyTitle = notifyTitle;
    }

    public String getNotifyContent() {
        return notifyContent;
    }

    public void setNotifyContent(String notifyContent) {
        this.notifyContent = notifyContent;
    }

    public String getNotifyIcon() {
        return notifyIcon;
    }

    public void setNotifyIcon(String notifyIcon) {
        this.notifyIcon = notifyIcon;
    }

    public String getNotifyDate() {
        return notifyDate;
    }

    /**
     * The date is a display string; it is shown exactly as received and never parsed.
     */
    public void setNotifyDate(String notifyDate) {
        this.notifyDate = notifyDate;
    }
}

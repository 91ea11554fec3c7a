/*
 * Carries the item a message points at. It is read from JSON either through the static
 * CreateByJson or through formatJson on an existing bean. CreateByJson always returns a bean, so
 * callers never get null, even for a null object. Callers then use relateType to decide how to
 * show and open the item. All values, the score included, stay as the strings received.
 */
package com.bratavio.rabbit.app.common.bean;

import org.json.JSONObject;

/**
 * The item a message is about: an app ("app") or a forum post ("forum"), with its id, title,
 * icon, description and score. The message detail and the feedback detail show it above their
 * lists.
 */
public class NotifyMsgRelateBean {

    /**
     * Expected to be "app" or "forum", but no other value is rejected here, so readers must check
     * it themselves.
     */
    private String relateType;
    private String relateId;
    private String relateTitle;
    private String relateIcon;
    private String relateDesc;
    /**
     * Score as text, e.g. "8.5"; the views parse it for their rating bars.
     */
    private String relateScore;

    /**
     * Reads relateType, relateId, relateTitle, relateIcon, relateDesc and relateScore; missing
     * keys give "".
     */
    public static NotifyMsgRelateBean CreateByJson(JSONObject jsonObject) {
        // A null object yields a bean whose fields are all null rather than empty strings, because
        // formatJson then sets nothing.
        NotifyMsgRelateBean bean = new NotifyMsgRelateBean();
        bean.formatJson(jsonObject);
        return bean;
    }

    public void formatJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            // Every key goes through optString, so a non-null object leaves no field null; a score
            // such as "8.5" is stored as that text.
            setRelateType(jsonObject.optString("relateType"));
            setRelateId(jsonObject.optString("relateId"));
            setRelateTitle(jsonObject.optString("relateTitle"));
            setRelateIcon(jsonObject.optString("relateIcon"));
            setRelateDesc(jsonObject.optString("relateDesc"));
            setRelateScore(jsonObject.optString("relateScore"));
        }
    }

    public String getRelateType() {
        return relateType;
    }

    public void setRelateType(String relateType) {
        this.relateType = relateType;
    }

    public String getRelateId() {
        return relateId;
    }

    public void setRelateId(String relateId) {
        this.relateId = relateId;
    }

    public String getRelateTitle() {
        return relateTitle;
    }

    public void setRelateTitle(String relateTitle) {
        this.relateTitle = relateTitle;
    }

    public String getRelateIcon() {
        return relateIcon;
    }

    public void setRelateIcon(String relateIcon) {
        this.relateIcon = relateIcon;
    }

    public String getRelateDesc() {
        return relateDesc;
    }

    public void setRelateDesc(String relateDesc) {
        this.relateDesc = relateDesc;
    }

    public String getRelateScore() {
        return relateScore;
    }

    public void setRelateScore(String relateScore) {
        this.relateScore = relateScore;
    }
}

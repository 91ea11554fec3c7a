/*
 * Holds the support state of one comment, filled from a JSON object by formatJson, which sets the
 * id, count and flag through the setters.
 */
package com.bratavio.rabbit.app.uibean;

import com.aizhi.android.utils.StringUtils;

import org.json.JSONObject;

public class SupportCommentNetResult {

    private String commentId;
    private boolean isSupport;
    private int count;

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getCommentId() {
        return commentId;
    }

    /**
     * The flag is true only when StringUtils.isEquals matches support against "y"; any other value
     * gives false.
     */
    public void setSupport(String support) {
        isSupport = StringUtils.isEquals(support,"y");
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isSupport() {
        return isSupport;
    }

    public int getCount() {
        return count;
    }

    /**
     * A null object leaves every field unchanged; missing keys give an empty id, a count of 0 and
     * a false flag.
     */
    public void formatJson(JSONObject object){
        if (object != null){
            setCommentId(object.optString("commentId"));
            setCount(object.optInt("supportNum",0));
            setSupport(object.optString("is_support"));
        }
    }
}

/*
 * Holds one video's like state, its id, a 1/0 liked flag and a like count, filled from a JSON
 * object by formatJson.
 */
package com.bratavio.rabbit.app.common.bean.video;

import org.json.JSONObject;

public class VideoLikeBean {
    /**
     * 视频ID
     */
    private String videoId;
    /**
     * 点赞标志 1是点赞了 0 没点赞
     */
    private int likeFlag;
    /**
     * 点赞数量
     */
    private int likeCount;

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setLikeFlag(int likeFlag) {
        this.likeFlag = likeFlag;
    }

    public int getLikeFlag() {
        return likeFlag;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public VideoLikeBean() {

    }

    /**
     * Absent keys do not throw: a missing "good_button_flag" or "good_buttons" becomes 0, and a
     * missing "id" yields optString's fallback, not null.
     */
    public void formatJson(JSONObject object) {
        setVideoId(object.optString("id"));
        setLikeFlag(object.optInt("good_button_flag",0));
        setLikeCount(object.optInt("good_buttons",0));
    }
}

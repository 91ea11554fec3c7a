/*
 * Video item model built on the app-list bean. formatJson fills the app part first and then the
 * video keys. The Parcel constructor and writeToParcel move every field, with the superclass part
 * first in both directions. The playback fields (fullVideo, mute, currentDuration) and the
 * hand-set appName are never read from JSON; they are changed only through setters and carried
 * through the parcel. Field order in writeToParcel must match the reads in the Parcel constructor
 * exactly, because a Parcel has no keys.
 */
package com.bratavio.rabbit.app.common.bean.video;

import android.app.Activity;
import android.os.Parcel;

import com.bratavio.rabbit.app.common.bean.ListAppBean;

import org.json.JSONObject;

/**
 * One video of an app: the app it shows (the ListAppBean part, for the download button and the
 * detail link), the video's address, cover, name and text, its likes, and how it is being played
 * (orientation, full-screen row or not, muted, position reached).
 */
public class VideoBean extends ListAppBean {

    /**
     * The strings start empty rather than null, so a bean made with the Activity constructor and
     * never filled returns "" from its getters.
     */
    private String videoId = "";
    private String videoPath = "";
    private String videoCoverPath = "";
    private String videoName = "";
    private String videoDesc = "";
    /**
     * 1 when the signed-in user likes the video, otherwise 0.
     */
    private int goodFlag;
    private int goodCount;
    /**
     * "1" for a portrait video, anything else for a landscape one.
     */
    private String orientation = "";
    private boolean fullVideo;
    private boolean mute;
    private long currentDuration;
    /**
     * Set when the video is built by hand (the detail page's header video); null keeps the app
     * name read with the list keys.
     */
    private String appName;

    public VideoBean(Activity activity) {
        super(activity);
    }

    /**
     * Reads in exactly the order writeToParcel writes: superclass fields, five strings, two ints,
     * orientation, two booleans stored as ints, the long, then appName. Any change to that order
     * shifts every later value.
     */
    protected VideoBean(Parcel in) {
        super(in);
        videoId = in.readString();
        videoPath = in.readString();
        videoCoverPath = in.readString();
        videoName = in.readString();
        videoDesc = in.readString();
        goodFlag = in.readInt();
        goodCount = in.readInt();
        orientation = in.readString();
        // Booleans are stored as ints, 1 for true, to match the ternaries in writeToParcel.
        fullVideo = in.readInt() == 1;
        mute = in.readInt() == 1;
        currentDuration = in.readLong();
        // A null appName is written as null and read back as null, so after a round trip the
        // getter still falls back to the superclass name.
        appName = in.readString();
    }

    /**
     * Reads one video item: the app keys of ListAppBean, then the video keys.
     */
    @Override
    public void formatJson(JSONObject json) {
        super.formatJson(json);
        // A null object leaves the video fields unchanged.
        if (json != null) {
            // optString gives "" for a missing key, so an absent key resets the field to empty
            // instead of keeping an older value.
            videoId = json.optString("id");
            videoPath = json.optString("videoPath");
            videoCoverPath = json.optString("videoCover");
            videoName = json.optString("videoName");
            videoDesc = json.optString("videoDesc");
            // Missing like keys become 0, which means not liked and no likes.
            goodFlag = json.optInt("good_button_flag", 0);
            goodCount = json.optInt("good_buttons", 0);
            orientation = json.optString("orientation");
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(videoId);
        dest.writeString(videoPath);
        dest.writeString(videoCoverPath);
        dest.writeString(videoName);
        dest.writeString(videoDesc);
        dest.writeInt(goodFlag);
        dest.writeInt(goodCount);
        dest.writeString(orientation);
        dest.writeInt(fullVideo ? 1 : 0);
        dest.writeInt(mute ? 1 : 0);
        dest.writeLong(currentDuration);
        dest.writeString(appName);
    }

    @Override
    public String getAppName() {
        // Example: a header video given setAppName("X") shows X, while a video read only from JSON
        // has appName null and shows the superclass name.
        return appName != null ? appName : super.getAppName();
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoCoverPath() {
        return videoCoverPath;
    }

    public void setVideoCoverPath(String videoCoverPath) {
        this.videoCoverPath = videoCoverPath;
    }

    public String getVideoName() {
        return videoName;
    }

    public String getVideoDesc() {
        return videoDesc;
    }

    public int getGoodFlag() {
        return goodFlag;
    }

    public void setGoodFlag(int goodFlag) {
        this.goodFlag = goodFlag;
    }

    public int getGoodCount() {
        return goodCount;
    }

    public void setGoodCount(int goodCount) {
        this.goodCount = goodCount;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    /**
     * True for a row of the full-screen video list, false for a card of the inline list.
     */
    public boolean isFullVideo() {
        return fullVideo;
    }

    public void setFullVideo(boolean fullVideo) {
        this.fullVideo = fullVideo;
    }

    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    /**
     * The playback position reached, in milliseconds, for a player that continues it.
     */
    public long getCurrentDuration() {
        return currentDuration;
    }

    public void setCurrentDuration(long currentDuration) {
        this.currentDuration = currentDuration;
    }
}

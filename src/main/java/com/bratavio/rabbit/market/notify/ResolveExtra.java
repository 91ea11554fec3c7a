/*
 * Mutable holder of four optional strings, all possibly null, made Parcelable by hand so it can be
 * carried in an Intent between screens.
 */
package com.bratavio.rabbit.market.notify;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What an incoming link or notification asks the main screen to open: an action (the download
 * update action), or a share type ("app", "post", "special") with the app id and the related id.
 * It travels in an Intent as the Parcelable extra "extra_obj".
 */
public class ResolveExtra implements Parcelable {

    private String resolveAction;
    private String appId;
    private String shareType;
    private String shareRelateId;

    /**
     * All fields start null, and callers set only the ones their case needs.
     */
    public ResolveExtra() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected ResolveExtra(Parcel in) {
        // A Parcel stores values without names, so swapping two reads here or two writes in
        // writeToParcel would silently put each string into the wrong field; a new field must go
        // at the same position in both.
        resolveAction = in.readString();
        appId = in.readString();
        shareType = in.readString();
        shareRelateId = in.readString();
    }

    /**
     * The system looks up CREATOR by this exact name to rebuild the object when the Intent is
     * read; newArray serves typed arrays.
     */
    public static final Creator<ResolveExtra> CREATOR = new Creator<ResolveExtra>() {
        @Override
        public ResolveExtra createFromParcel(Parcel in) {
            return new ResolveExtra(in);
        }

        @Override
        public ResolveExtra[] newArray(int size) {
            return new ResolveExtra[size];
        }
    };

    public String getResolveAction() {
        return resolveAction;
    }

    public void setResolveAction(String resolveAction) {
        this.resolveAction = resolveAction;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public String getShareRelateId() {
        return shareRelateId;
    }

    public void setShareRelateId(String shareRelateId) {
        this.shareRelateId = shareRelateId;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so unset fields travel as null and are read back as null.
        dest.writeString(resolveAction);
        dest.writeString(appId);
        dest.writeString(shareType);
        dest.writeString(shareRelateId);
    }
}

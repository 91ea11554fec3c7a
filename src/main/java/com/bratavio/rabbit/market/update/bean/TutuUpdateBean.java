/*
 * Carries one server answer about the app's newest version. formatJson fills the bean from JSON
 * and decides updateStatus and forceUpdate from the installed version code. The Parcelable methods
 * let the bean travel in an Intent extra, as the service reads it from EXTRA_UPDATE_INFO.
 */
package com.bratavio.rabbit.market.update.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * The newest version of this app, as the server tells it, and whether it updates the installed
 * one. Posted on the EventBus after every check; a failed check posts updateStatus -1.
 */
public class TutuUpdateBean implements Parcelable {

    /**
     * Parcelable needs this static CREATOR; it rebuilds beans through the protected constructor.
     */
    public static final Creator<TutuUpdateBean> CREATOR = new Creator<TutuUpdateBean>() {
        @Override
        public TutuUpdateBean createFromParcel(Parcel source) {
            return new TutuUpdateBean(source);
        }

        @Override
        public TutuUpdateBean[] newArray(int size) {
            return new TutuUpdateBean[size];
        }
    };

    /** 1 a newer version exists, 0 the installed one is the newest, -1 the check failed. */
    private int updateStatus;
    private int versionCode;
    private String versionName;
    private String updateUrl;
    /** 1 when the new version must be installed before the app can be used. */
    private int forceUpdate;
    /** What the new version brings, as HTML. */
    private String newFunction;

    public TutuUpdateBean() {
    }

    /**
     * The reads must follow writeToParcel's order exactly (int, int, String, String, int, String).
     * Changing one side without the other misreads every field after the change.
     */
    protected TutuUpdateBean(Parcel in) {
        updateStatus = in.readInt();
        versionCode = in.readInt();
        versionName = in.readString();
        updateUrl = in.readString();
        forceUpdate = in.readInt();
        newFunction = in.readString();
    }

    /**
     * Reads the server's answer and compares its version code with the installed one.
     */
    public void formatJson(JSONObject json, int installedVersionCode) {
        // A null json leaves every field as it was.
        if (json != null) {
            // optInt gives 0 for a missing or non-numeric key, and optString gives "" for a
            // missing key. An answer without versionCode therefore reads as status 0 for any
            // installed code of 0 or more.
            versionCode = json.optInt("versionCode");
            versionName = json.optString("versionName");
            updateUrl = json.optString("updateUrl");
            newFunction = json.optString("newFunction");
            // The comparison is strict: an equal or older server version both give 0.
            updateStatus = versionCode > installedVersionCode ? 1 : 0;
            // forceUpdate is cleared unless the server version is newer, so an up-to-date app is
            // never forced, even if the server sends 1.
            forceUpdate = updateStatus == 1 ? json.optInt("forceUpdate") : 0;
        }
    }

    public int getUpdateStatus() {
        return updateStatus;
    }

    public void setUpdateStatus(int updateStatus) {
        this.updateStatus = updateStatus;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public int getForceUpdate() {
        return forceUpdate;
    }

    public String getNewFunction() {
        return newFunction;
    }

    @Override
    public int describeContents() {
        // The bean holds no file descriptors, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(updateStatus);
        dest.writeInt(versionCode);
        dest.writeString(versionName);
        dest.writeString(updateUrl);
        dest.writeInt(forceUpdate);
        dest.writeString(newFunction);
    }
}

/*
 * Holds one app and binds it as a list row. It can be filled three ways: by Gson from the exposed
 * fields, by formatJson from an org.json object, or from a Parcel when passed between screens.
 * writeToParcel and the Parcel constructor handle the same fields in the same order. onBind shows
 * the icon, name, category with size, and score, and points the reused DownloadButton at this
 * bean. The activity travels by none of these paths and must come from the constructor or
 * setActivity.
 */
package com.bratavio.rabbit.app.common.bean;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

import com.aizhi.android.tool.glide.ImageDisplay;
import com.aizhi.android.utils.StringUtils;
import com.aizhi.recylerview.adapter.IMulTypeHelper;
import com.aizhi.recylerview.adapter.base.ViewHolder;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.core.ImageController;
import com.bratavio.rabbit.app.view.downloadview.DownloadButton;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One app in any list: its ids, package and signatures, download address, name, icon, tags,
 * size, score and category. The row shows the icon, name, category, size and score, and a
 * download button.
 */
public class ListAppBean implements IMulTypeHelper, Parcelable {

    /**
     * Rebuilds beans through the Parcel constructor. The activity is not parcelled, so a rebuilt
     * bean has none until setActivity is called.
     */
    public static final Creator<ListAppBean> CREATOR = new Creator<ListAppBean>() {
        @Override
        public ListAppBean createFromParcel(Parcel source) {
            return new ListAppBean(source);
        }

        @Override
        public ListAppBean[] newArray(int size) {
            return new ListAppBean[size];
        }
    };

    /**
     * Neither exposed to Gson nor parcelled; it is handed to the row's DownloadButton on each
     * bind.
     */
    protected Activity activity;

    @Expose
    @SerializedName("appId")
    private String appId;
    @Expose
    @SerializedName("appName")
    private String appName;
    @Expose
    @SerializedName("iconCover")
    private String iconCover;
    @Expose
    @SerializedName("packageName")
    private String packageName;
    @Expose
    @SerializedName("versionCode")
    private int versionCode;
    @Expose
    @SerializedName("versionName")
    private String versionName;
    @Expose
    @SerializedName("officialSign")
    private String officialSign;
    @Expose
    @SerializedName("appSignature")
    private String appSignature;
    /**
     * Starts empty rather than null, and getGetUrl also turns a null into an empty string.
     */
    @Expose
    @SerializedName("getUrl")
    private String getUrl = "";
    @Expose
    @SerializedName("appTags")
    private List<String> appTags = new ArrayList<>();
    @Expose
    @SerializedName("fileSize")
    private String fileSize;
    @Expose
    @SerializedName("score")
    private String score;
    @Expose
    @SerializedName("desc")
    private String desc;
    @Expose
    @SerializedName("categoryCode")
    private String categoryCode;
    @Expose
    @SerializedName("categoryName")
    private String categoryName;
    @Expose
    @SerializedName("coverUrl")
    private String coverUrl;
    @Expose
    @SerializedName("appType")
    private String appType;
    /**
     * "1" when the app's detail header is an image, "2" when it is a video.
     */
    @Expose
    @SerializedName("cover_type")
    public String cover_type;

    public ListAppBean() {
    }

    public ListAppBean(Activity activity) {
        this.activity = activity;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A field added on one side
     * must be added at the same place on the other, or every later field reads the wrong value.
     */
    protected ListAppBean(Parcel in) {
        appId = in.readString();
        appName = in.readString();
        iconCover = in.readString();
        packageName = in.readString();
        versionCode = in.readInt();
        versionName = in.readString();
        officialSign = in.readString();
        appSignature = in.readString();
        getUrl = in.readString();
        // Paired with writeStringList; a null list written out reads back as null.
        appTags = in.createStringArrayList();
        fileSize = in.readString();
        score = in.readString();
        desc = in.readString();
        categoryCode = in.readString();
        categoryName = in.readString();
        coverUrl = in.readString();
        appType = in.readString();
        cover_type = in.readString();
    }

    public void formatJson(JSONObject json) {
        // A null object leaves the bean unchanged. A missing string key reads as empty and a
        // missing versionCode as 0.
        if (json != null) {
            appId = json.optString("appId");
            appName = json.optString("appName");
            iconCover = json.optString("iconCover");
            packageName = json.optString("packageName");
            versionCode = json.optInt("versionCode");
            versionName = json.optString("versionName");
            officialSign = json.optString("officialSign");
            appSignature = json.optString("appSignature");
            getUrl = json.optString("getUrl");
            // A fresh list on every parse, so tags from an earlier parse are dropped; a missing or
            // non-array appTags gives an empty list.
            appTags = new ArrayList<>();
            JSONArray tags = json.optJSONArray("appTags");
            for (int i = 0; tags != null && i < tags.length(); i++) {
                appTags.add(tags.optString(i));
            }
            fileSize = json.optString("fileSize");
            score = json.optString("score");
            desc = json.optString("desc");
            categoryCode = json.optString("categoryCode");
            categoryName = json.optString("categoryName");
            coverUrl = json.optString("coverUrl");
            appType = json.optString("appType");
            cover_type = json.optString("cover_type");
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getIconCover() {
        return iconCover;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getOfficialSign() {
        return officialSign;
    }

    public String getAppSignature() {
        return appSignature;
    }

    /**
     * The download address; empty until the server gives one.
     */
    public String getGetUrl() {
        return getUrl == null ? "" : getUrl;
    }

    public void setGetUrl(String getUrl) {
        this.getUrl = getUrl;
    }

    public List<String> getAppTags() {
        return appTags;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getScore() {
        return score;
    }

    public String getDesc() {
        return desc;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getAppType() {
        return appType;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_app_list_item_layout;
    }

    @Override
    public void onBind(ViewHolder holder) {
        ImageView icon = holder.getView(R.id.tutu_app_list_item_icon);
        // The placeholder goes in first so a reused row does not show another app's icon; with a
        // blank address it stays.
        icon.setImageResource(R.mipmap.list_default_icon);
        if (!StringUtils.isBlank(getIconCover())) {
            ImageController.getImageStatus(holder.mContext, () -> ImageDisplay.getImageDisplay()
                    .displayImage(icon, getIconCover(), R.mipmap.list_default_icon));
        }
        holder.setText(R.id.tutu_app_list_item_name, getAppName());
        // Category and size are joined by two spaces, and the size is turned into text by
        // StringUtils.bytes2kb.
        holder.setText(R.id.tutu_app_list_item_info, getCategoryName() + "  " + StringUtils.bytes2kb(getFileSize()));
        holder.setText(R.id.tutu_app_list_item_score, getScore());
        DownloadButton downloadButton = holder.getView(R.id.tutu_app_list_item_download);
        // Activity and tag are set on every bind, before resetStatus is called, so the reused
        // button points at this app when its status is reset.
        downloadButton.setActivity(activity);
        downloadButton.setTag(this);
        downloadButton.resetStatus();
    }

    @Override
    public int describeContents() {
        // None of the written fields is a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the contract with the Parcel constructor, one call per field in the
        // same sequence.
        dest.writeString(appId);
        dest.writeString(appName);
        dest.writeString(iconCover);
        dest.writeString(packageName);
        dest.writeInt(versionCode);
        dest.writeString(versionName);
        dest.writeString(officialSign);
        dest.writeString(appSignature);
        dest.writeString(getUrl);
        dest.writeStringList(appTags);
        dest.writeString(fileSize);
        dest.writeString(score);
        dest.writeString(desc);
        dest.writeString(categoryCode);
        dest.writeString(categoryName);
        dest.writeString(coverUrl);
        dest.writeString(appType);
        dest.writeString(cover_type);
    }
}

/*
 * Holds one popular app forum entry. formatJson fills five string fields from JSON, onBind shows
 * the name, the post count and the icon, and the Parcelable methods let the entry be passed
 * between screens. The parcel constructor reads the fields in the same order that writeToParcel
 * writes them, so the two must change together.
 */
package com.bratavio.rabbit.app.common.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

import com.aizhi.android.tool.glide.ImageDisplay;
import com.aizhi.android.utils.StringUtils;
import com.aizhi.recylerview.adapter.IMulTypeHelper;
import com.aizhi.recylerview.adapter.base.ViewHolder;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.core.ImageController;

import org.json.JSONObject;

public class HotAppForumItemHelper implements IMulTypeHelper, Parcelable {

    private String appId;
    private String appName;
    /**
     * Filled from the JSON key postCount.
     */
    private String threads; //主题
    private String appIcon;
    private String appScore;

    public HotAppForumItemHelper() {
    }

    /**
     * Reads id, name, threads, icon and score, the same order writeToParcel uses.
     */
    protected HotAppForumItemHelper(Parcel in) {
        appId = in.readString();
        appName = in.readString();
        threads = in.readString();
        appIcon = in.readString();
        appScore = in.readString();
    }

    public static final Creator<HotAppForumItemHelper> CREATOR = new Creator<HotAppForumItemHelper>() {
        @Override
        public HotAppForumItemHelper createFromParcel(Parcel in) {
            return new HotAppForumItemHelper(in);
        }

        @Override
        public HotAppForumItemHelper[] newArray(int size) {
            return new HotAppForumItemHelper[size];
        }
    };

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return appName;
    }

    /**
     * 设置主题个数 也就是帖子数
     * @param threads
     */
    public void setThreads(String threads) {
        this.threads = threads;
    }

    public String getThreads() {
        return threads;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public String getAppScore() {
        return appScore;
    }

    public void setAppScore(String appScore) {
        this.appScore = appScore;
    }

    /**
     * The object must not be null. Absent keys become empty strings, except the score, which
     * defaults to "0"; the post count is read from postCount into threads.
     */
    public void formatJson(JSONObject jsonObject){
        setAppIcon(jsonObject.optString("appIcon"));
        setAppName(jsonObject.optString("appName"));
        setAppId(jsonObject.optString("appId"));
        setThreads(jsonObject.optString("postCount"));
        setAppScore(jsonObject.optString("score", "0"));
    }

    @Override
    public void onBind(ViewHolder holder) {

        holder.setText(R.id.tutu_forum_hot_app_item_name, getAppName());
        // The post count is shown as the raw string, with no number formatting.
        holder.setText(R.id.tutu_forum_hot_app_item_threads_size, getThreads());

        // With a blank icon URL no load request is started, and the default icon is shown.
        if(StringUtils.isBlank(getAppIcon())){
            ((ImageView) holder.getView(R.id.tutu_forum_hot_app_item_icon)).setImageResource(R.mipmap.list_default_icon);
        } else {
            ImageView imageView = (ImageView) holder.getView(R.id.tutu_forum_hot_app_item_icon);
            // The radius is read from a dimension resource and truncated to an int; the load goes
            // through ImageController.getImageStatus.
            int radius = (int) holder.getConvertView().getResources().getDimension(R.dimen.tutu_forum_hot_app_icon_radius);
            ImageController.getImageStatus(holder.mContext, ()->{
                ImageDisplay.getImageDisplay().displayRoundImage(imageView, radius, getAppIcon(), R.mipmap.list_default_icon);
            });
        }
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_forum_hot_app_item_layout;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order mirrors the parcel constructor's read order.
        dest.writeString(appId);
        dest.writeString(appName);
        dest.writeString(threads);
        dest.writeString(appIcon);
        dest.writeString(appScore);
    }
}

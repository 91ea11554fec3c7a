/*
 * Holds one topic record as strings. It is filled in one of three ways: from a JSON object by
 * formatJson, from a carousel advert or a bare id by the two createHelper factories, or from a
 * Parcel. Parcel writing and reading walk the same twelve fields in the same order, so an instance
 * can be passed between Android components. Counts and amounts stay strings exactly as received,
 * and nothing here parses them as numbers. getDesc removes paragraph tags from the stored
 * description when it is read.
 */
package com.bratavio.rabbit.app.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.aizhi.android.utils.StringUtils;
import com.google.gson.annotations.Expose;

import org.json.JSONObject;

/**
 * 专题bean
 */
public class SpecialInfoBean implements Parcelable {

    /**
     * 专题名称
     */
    @Expose
    private String title;
    /**
     * 专题ID
     */
    @Expose
    private String id;
    /**
     * 首页广告图
     */
    @Expose
    private String icon;
    /**
     * 专题详情页广告图
     */
    @Expose
    private String detail_icon;
    /**
     * 专题应用数
     */
    @Expose
    private String app_count;
    /**
     * 专题浏览次数
     */
    @Expose
    private String view_count;
    /**
     * 专题言论数量
     */
    @Expose
    private String comment_count;
    /**
     * 专题描述
     */
    @Expose
    private String desc;
    /**
     * 给用户节省的金额
     */
    @Expose
    private String save_money;
    /**
     * Raw date string from the date key; no format is checked.
     */
    @Expose
    private String date;
    /**
     * Set to "0" by formatJson when the favoriteCount key is absent.
     */
    @Expose
    private String favoriteCount;

    /**
     * Read from the is_favorite key, unlike the camelCase keys used for the other fields, and kept
     * as the raw string.
     */
    @Expose
    private String isFavorite;


    /**
     * Reads fields in exactly the order writeToParcel writes them, with isFavorite before date and
     * favoriteCount. Changing one list without the other shifts every later value into the wrong
     * field.
     */
    protected SpecialInfoBean(Parcel in) {
        title = in.readString();
        id = in.readString();
        icon = in.readString();
        detail_icon = in.readString();
        app_count = in.readString();
        view_count = in.readString();
        comment_count = in.readString();
        desc = in.readString();
        save_money = in.readString();
        isFavorite = in.readString();
        date = in.readString();
        favoriteCount = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(id);
        dest.writeString(icon);
        dest.writeString(detail_icon);
        dest.writeString(app_count);
        dest.writeString(view_count);
        dest.writeString(comment_count);
        dest.writeString(desc);
        dest.writeString(save_money);
        dest.writeString(isFavorite);
        dest.writeString(date);
        dest.writeString(favoriteCount);
    }


    /**
     * Builds a bean for a topic reached through a carousel advert: the advert id, title,
     * description and image become id, title, desc and detail icon. Icon, counts, saving amount,
     * date and favourite fields stay null.
     */
    public static SpecialInfoBean createHelper(CarouselAdBean carouselAdBean) {
        SpecialInfoBean bean = new SpecialInfoBean();
        bean.setSpacialId(carouselAdBean.getAdvertId());
        bean.setTitle(carouselAdBean.getAdvertTitle());
        bean.setDesc(carouselAdBean.getAdvertDescribe());
        bean.setDetailIcon(carouselAdBean.getAdvertImage());
        return bean;
    }

    /**
     * Builds a placeholder holding only an id. Title, desc and detail icon become empty strings,
     * and the remaining fields stay null.
     */
    public static SpecialInfoBean createHelper(String specialId) {
        SpecialInfoBean bean = new SpecialInfoBean();
        bean.setSpacialId(specialId);
        bean.setTitle("");
        bean.setDesc("");
        bean.setDetailIcon("");
        return bean;
    }


    public SpecialInfoBean() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setSpacialId(String id) {
        this.id = id;
    }

    public String getSpacialId() {
        return id;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon() {
        return icon;
    }

    public void setDetailIcon(String detail_icon) {
        this.detail_icon = detail_icon;
    }

    public String getDetailIcon() {
        return detail_icon;
    }

    public void setAppCount(String app_count) {
        this.app_count = app_count;
    }

    public String getAppCount() {
        return app_count;
    }

    public void setViewCount(String view_count) {
        this.view_count = view_count;
    }

    public String getViewCount() {
        return view_count;
    }

    public void setCommentCount(String comment_count) {
        this.comment_count = comment_count;
    }

    public String getCommentCount() {
        return comment_count;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        // Removes <p> and </p> from the field itself, so later reads see the stripped text.
        // Example: "<p>Hi</p>" is returned and stored as "Hi". Values that StringUtils.isBlank
        // reports as blank are returned unchanged.
        if (!StringUtils.isBlank(desc)) {
            desc = desc.replaceAll("<p>", "").replaceAll("</p>", "");
        }
        return desc;
    }

    public void setSaveMoney(String save_money) {
        this.save_money = save_money;
    }

    public String getSaveMoney() {
        return save_money;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public void setFavoriteCount(String favoriteCount) {
        this.favoriteCount = favoriteCount;
    }

    public String getFavoriteCount() {
        return favoriteCount;
    }

    public void setIsFavorite(String isFavorite) {
        this.isFavorite = isFavorite;
    }

    public String getIsFavorite() {
        return isFavorite;
    }


    /**
     * Copies each key into its field through the setters, and a null object leaves the bean
     * untouched. optString gives "" for a missing key, except saveMoney and favoriteCount, which
     * fall back to "0". desc is stored with its tags, which are removed only when getDesc is
     * called.
     */
    public void formatJson(JSONObject jsonObject) {
        if (jsonObject != null) {

            setTitle(jsonObject.optString("title"));
            setSpacialId(jsonObject.optString("id"));
            setDetailIcon(jsonObject.optString("detailIcon"));
            setIcon(jsonObject.optString("icon"));
            setAppCount(jsonObject.optString("appCount"));
            setViewCount(jsonObject.optString("viewCount"));
            setCommentCount(jsonObject.optString("commentCount"));
            setDesc(jsonObject.optString("desc"));
            setSaveMoney(jsonObject.optString("saveMoney", "0"));
            setDate(jsonObject.optString("date"));
            setFavoriteCount(jsonObject.optString("favoriteCount", "0"));
            setIsFavorite(jsonObject.optString("is_favorite"));

        }

    }


    /**
     * Unparcelling goes through the Parcel constructor and produces a SpecialInfoBean.
     */
    public static final Creator<SpecialInfoBean> CREATOR = new Creator<SpecialInfoBean>() {
        @Override
        public SpecialInfoBean createFromParcel(Parcel in) {
            return new SpecialInfoBean(in);
        }

        @Override
        public SpecialInfoBean[] newArray(int size) {
            return new SpecialInfoBean[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

}

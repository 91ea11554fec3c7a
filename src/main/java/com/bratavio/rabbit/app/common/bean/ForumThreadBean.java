/*
 * Holds one forum thread parsed by formatJson; it is a plain bean, not a list row. The thread
 * screen reads it through getters, and after a like, unlike or collect it updates support,
 * supportCount and favorite through setters that change only this local copy. Re-parsing the same
 * bean replaces the image list and the related app as well as the plain fields.
 */
package com.bratavio.rabbit.app.common.bean;

import com.aizhi.android.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One forum thread as the thread screen shows it: the opening post (title, content, images,
 * author), its board, its counts, whether the user liked it, and the app it is about, if any.
 */
public class ForumThreadBean {

    private String tid;
    private String fid;
    private String moduleName;
    private String title;
    private String content;
    private String userId;
    private String userName;
    private String userIcon;
    private long postTime;
    private int viewCount;
    private int replyCount;
    private int supportCount;
    private boolean support;
    private boolean favorite;
    private String digest;
    private String displayOrder;
    private final List<String> images = new ArrayList<>();
    private HotAppForumItemHelper relateApp;

    /**
     * Reads the thread object. "is_support" is "y" when the signed-in user liked the thread, and
     * "is_favorite" when the user collected it;
     * "relateAppInfo" is read as a hot-app item (appId, appName, appIcon, score, postCount).
     */
    public void formatJson(JSONObject json) {
        // A null object keeps every earlier value.
        if (json == null) {
            return;
        }
        tid = json.optString("tid");
        fid = json.optString("fid");
        moduleName = json.optString("moduleName");
        title = json.optString("title");
        content = json.optString("content");
        userId = json.optString("userId");
        userName = json.optString("userName");
        userIcon = json.optString("userIcon");
        // A missing postTime gives 0.
        postTime = json.optLong("postTime");
        viewCount = json.optInt("viewCount");
        replyCount = json.optInt("replyCount");
        supportCount = json.optInt("supportNum");
        support = StringUtils.isEquals(json.optString("is_support"), "y");
        favorite = StringUtils.isEquals(json.optString("is_favorite"), "y");
        // A missing digest or displayOrder reads as "0", unlike the other keys, which read as an
        // empty string.
        digest = json.optString("digest", "0");
        displayOrder = json.optString("displayOrder", "0");
        // Cleared first so a second parse replaces the images instead of appending to them.
        images.clear();
        JSONArray imageArray = json.optJSONArray("images");
        if (imageArray != null) {
            for (int i = 0; i < imageArray.length(); i++) {
                String url = imageArray.optString(i);
                // Blank entries are dropped, so an array of "a", "" and "b" gives two images.
                if (!StringUtils.isBlank(url)) {
                    images.add(url);
                }
            }
        }
        JSONObject appJson = json.optJSONObject("relateAppInfo");
        // Reset before the check so a thread without a related app never keeps the app from an
        // earlier parse.
        relateApp = null;
        // An app object without a non-blank appId is treated as no app at all.
        if (appJson != null && !StringUtils.isBlank(appJson.optString("appId"))) {
            relateApp = new HotAppForumItemHelper();
            relateApp.formatJson(appJson);
        }
    }

    public String getTid() {
        return tid;
    }

    /** Code of the thread's board ("games", "apps", "issues"). */
    public String getFid() {
        return fid;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    /** Seconds since the epoch. */
    public long getPostTime() {
        return postTime;
    }

    public int getViewCount() {
        return viewCount;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public int getSupportCount() {
        return supportCount;
    }

    /**
     * Only the local count changes; callers set it together with setSupport to keep the two in
     * step.
     */
    public void setSupportCount(int supportCount) {
        this.supportCount = supportCount;
    }

    public boolean isSupport() {
        return support;
    }

    public void setSupport(boolean support) {
        this.support = support;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public String getDigest() {
        return digest;
    }

    public String getDisplayOrder() {
        return displayOrder;
    }

    /** Image addresses of the opening post, in order. */
    public List<String> getImages() {
        // The live list, not a copy: changing it changes the bean.
        return images;
    }

    /** The app the thread is about, or null. */
    public HotAppForumItemHelper getRelateApp() {
        return relateApp;
    }
}

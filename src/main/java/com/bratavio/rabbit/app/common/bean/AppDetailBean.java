/*
 * Parses an app's detail object in two steps on the same JSON. ListAppBean reads the list fields
 * first, then this class reads the detail fields and the screenshot list. The detail fields start
 * as "", so a detail that was never parsed, or was parsed from null, yields empty text rather than
 * null. Screenshots may arrive as objects, which AppInfoScreenShotHelper parses, or as plain
 * strings. Only items that end up with an image address are kept.
 */
package com.bratavio.rabbit.app.common.bean;

import com.aizhi.android.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The detail of one app: everything a list entry has (it is the tag of the detail page's
 * download buttons, which work on a ListAppBean) plus the header cover or video, compatibility,
 * developer, editor's words, update notes, favourite state and screenshots.
 */
public class AppDetailBean extends ListAppBean {

    private String capability = "";
    private String coverPath = "";
    private String videoPath = "";
    private String videoOrientation = "";
    private String developer = "";
    private String developerCode = "";
    private String editorCommand = "";
    private String updateNotes = "";
    private String lastUpdateDate = "";
    private String isFavorite = "";
    /**
     * Final and cleared on each parse, so the list object handed out by getScreenShotList stays
     * the same while its content changes.
     */
    private final ArrayList<AppInfoScreenShotHelper> screenShotList = new ArrayList<>();

    public AppDetailBean() {
    }

    /**
     * Reads the "app_info" object: the list keys of ListAppBean, then the detail keys. Null
     * leaves an empty detail.
     */
    @Override
    public void formatJson(JSONObject json) {
        // The parent reads its keys first, even when json is null.
        super.formatJson(json);
        if (json != null) {
            capability = json.optString("capability");
            coverPath = json.optString("coverPath");
            videoPath = json.optString("videoPath");
            videoOrientation = json.optString("videoOrientation");
            developer = json.optString("developer");
            developerCode = json.optString("developerCode");
            editorCommand = json.optString("editorCommand");
            updateNotes = json.optString("updateNotes");
            lastUpdateDate = json.optString("lastUpdateDate");
            // Stored as the server's text; getIsFavorite says "y" marks a favourite.
            isFavorite = json.optString("is_favorite");
            // Cleared first, so parsing a second time does not duplicate screenshots.
            screenShotList.clear();
            JSONArray shots = json.optJSONArray("screenShotList");
            for (int i = 0; shots != null && i < shots.length(); i++) {
                // optJSONObject gives null for an element that is a string, which selects the
                // plain-address branch.
                JSONObject shotJson = shots.optJSONObject(i);
                AppInfoScreenShotHelper helper = new AppInfoScreenShotHelper();
                if (shotJson != null) {
                    helper.formatJson(shotJson);
                } else {
                    // A plain address without a size.
                    helper.setImageUrl(shots.optString(i));
                }
                // Items whose address is blank are dropped, for example an object without an image
                // address.
                if (!StringUtils.isBlank(helper.getImageUrl())) {
                    screenShotList.add(helper);
                }
            }
        }
    }

    /**
     * "1" for an image header, "2" for a video header, anything else for the plain header.
     */
    public String getCoverType() {
        // cover_type is inherited from ListAppBean; this class only exposes it under the detail
        // page's name.
        return cover_type;
    }

    /**
     * The Android versions the app runs on, as text such as "Android 5.0 and up".
     */
    public String getCapability() {
        return capability;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    /**
     * "1" for a portrait video, anything else for a landscape one.
     */
    public String getVideoOrientation() {
        return videoOrientation;
    }

    public String getDeveloper() {
        return developer;
    }

    public String getDeveloperCode() {
        return developerCode;
    }

    /**
     * The editor's recommendation, as HTML.
     */
    public String getEditorCommand() {
        return editorCommand;
    }

    public String getUpdateNotes() {
        return updateNotes;
    }

    public String getLastUpdateDate() {
        return lastUpdateDate;
    }

    /**
     * "y" when the app is in the user's favourites.
     */
    public String getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(String isFavorite) {
        this.isFavorite = isFavorite;
    }

    /**
     * The screenshots, in server order; an ArrayList, so it can travel in an Intent.
     */
    public List<AppInfoScreenShotHelper> getScreenShotList() {
        // Returns the live list, not a copy, so changing it changes this bean.
        return screenShotList;
    }
}

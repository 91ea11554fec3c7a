/*
 * Holds a wallpaper topic's name, icon and description, which formatJson copies from the title,
 * icon and desc keys.
 */
package com.bratavio.rabbit.app.common.bean;

import org.json.JSONObject;

/**
 * 壁纸专题
 */
public class WallpaperSpecialBean {

    private String specialName;
    private String specialIcon;
    private String specialDesc;

    public void setSpecialName(String specialName) {
        this.specialName = specialName;
    }

    public String getSpecialName() {
        return specialName;
    }

    public void setSpecialIcon(String specialIcon) {
        this.specialIcon = specialIcon;
    }

    public String getSpecialIcon() {
        return specialIcon;
    }

    public void setSpecialDesc(String specialDesc) {
        this.specialDesc = specialDesc;
    }

    public String getSpecialDesc() {
        return specialDesc;
    }

    /**
     * Requires a non-null object, since methods are called on it directly. A missing key stores ""
     * in that field.
     */
    public void formatJson(JSONObject jsonObject) {
        setSpecialName(jsonObject.optString("title"));
        setSpecialDesc(jsonObject.optString("desc"));
        setSpecialIcon(jsonObject.optString("icon"));
    }


}

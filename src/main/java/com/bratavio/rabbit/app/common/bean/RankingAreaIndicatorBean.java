/*
 * Holds one region entry read by formatJson from the area list. The id is what the region's
 * ranking is fetched by, and the name labels its tab.
 */
package com.bratavio.rabbit.app.common.bean;

import org.json.JSONObject;

/**
 * One region of the area ranking: the id its ranking list is asked for with, and the tab name.
 */
public class RankingAreaIndicatorBean {

    private String areaId;
    private String areaName;

    /**
     * Reads one entry of the area code list.
     */
    public void formatJson(JSONObject json) {
        // A null object leaves both fields null; missing keys give "".
        if (json != null) {
            areaId = json.optString("areaId");
            areaName = json.optString("areaName");
        }
    }

    public String getAreaId() {
        return areaId;
    }

    public String getAreaName() {
        return areaName;
    }
}

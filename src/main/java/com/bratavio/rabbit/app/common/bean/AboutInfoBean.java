/*
 * Holds the three about-page contact texts taken from a server object. formatJson fills them
 * through the setters, and the getters hand them to the page unchanged.
 */
package com.bratavio.rabbit.app.common.bean;

import org.json.JSONObject;

/**
 * The contacts shown on the about page: customer service, business cooperation and the Twitter
 * handle. A value the server leaves out reads as "", which hides its row.
 */
public class AboutInfoBean {

    /**
     * All three are null until formatJson runs with a non-null object.
     */
    private String customService;
    private String business;
    private String twitterAddress;

    /**
     * Reads "customService", "business" and "twitterAddress" of the getAbout answer.
     */
    public void formatJson(JSONObject jsonObject) {
        // A null object leaves the fields as they were, which on a new bean means null.
        if (jsonObject != null) {
            setCustomService(jsonObject.optString("customService"));
            setBusiness(jsonObject.optString("business"));
            setTwitterAddress(jsonObject.optString("twitterAddress"));
        }
    }

    public String getCustomService() {
        return customService;
    }

    public void setCustomService(String customService) {
        this.customService = customService;
    }

    public String getBusiness() {
        return business;
    }

    public void setBusiness(String business) {
        this.business = business;
    }

    /**
     * The Twitter handle, with or without a leading "@".
     */
    public String getTwitterAddress() {
        return twitterAddress;
    }

    public void setTwitterAddress(String twitterAddress) {
        this.twitterAddress = twitterAddress;
    }
}

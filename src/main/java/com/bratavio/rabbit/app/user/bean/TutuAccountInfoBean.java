/*
 * Gson-filled holder of the user's name, icon and VIP state; the getters and setters only pass the
 * fields through.
 */
package com.bratavio.rabbit.app.user.bean;

/**
 * The signed-in user's drawer information from getUserDetailInfo, filled by Gson: the field
 * names are the JSON keys.
 */
public class TutuAccountInfoBean {

    private String tutuName;
    /**
     * Gson matches field names, so the JSON key must be spelled exactly usericon.
     */
    private String usericon;
    /**
     * An absent key leaves false, so a missing flag reads as not VIP.
     */
    private boolean isVip;
    /**
     * End of the VIP membership, in seconds since the epoch.
     */
    private long vipExpireDate;

    public String getTutuName() {
        return tutuName;
    }

    public void setTutuName(String tutuName) {
        this.tutuName = tutuName;
    }

    public String getUsericon() {
        return usericon;
    }

    public void setUsericon(String usericon) {
        this.usericon = usericon;
    }

    public boolean isIsVip() {
        return isVip;
    }

    public void setIsVip(boolean isVip) {
        this.isVip = isVip;
    }

    /**
     * Multiply by 1000 before comparing with Date or System.currentTimeMillis.
     */
    public long getVipExpireDate() {
        return vipExpireDate;
    }

    public void setVipExpireDate(long vipExpireDate) {
        this.vipExpireDate = vipExpireDate;
    }
}

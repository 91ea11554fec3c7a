/*
 * Parses one profile JSON object into plain fields that the profile screens read through getters.
 * formatJson sets every field from its key on each call, so the object always mirrors the last
 * JSON given, with absent keys read as empty or zero.
 */
package com.bratavio.rabbit.app.user.bean;

import org.json.JSONObject;

/**
 * The signed-in user's full profile (personal information page) and points: the answer of
 * getUserDetailInfo, getUserAmountInfo and of the profile changes.
 */
public class TutuMyAccountInfo {

    private String tutuUid;
    private String tutuName;
    private String userIcon;
    /** 0 not set, 1 man, 2 woman. */
    private int gender;
    private String country;
    /** 1 when the user may still change the user name. */
    private int canModifyName;
    /**
     * The birth date parts are kept as the strings sent; nothing here checks or combines them.
     */
    private String birthYear;
    private String birthMonth;
    private String birthDay;
    private int score;

    /**
     * Reads "tutuUid", "tutuName", "userIcon", "gender", "country", "canModifyName", "birthYear",
     * "birthMonth", "birthDay" and "score"; a missing key reads as "" or 0.
     */
    public void formatJson(JSONObject jsonObject) {
        // A null object leaves every field as it was; any non-null object rewrites all ten.
        if (jsonObject != null) {
            setTutuUid(jsonObject.optString("tutuUid"));
            setTutuName(jsonObject.optString("tutuName"));
            setUserIcon(jsonObject.optString("userIcon"));
            // optInt also accepts numbers sent as strings, so "2" reads as 2; an absent gender
            // reads 0, meaning not set.
            setGender(jsonObject.optInt("gender"));
            setCountry(jsonObject.optString("country"));
            // An absent key reads 0, so the name counts as not changeable unless the key says 1.
            setCanModifyName(jsonObject.optInt("canModifyName"));
            setBirthYear(jsonObject.optString("birthYear"));
            setBirthMonth(jsonObject.optString("birthMonth"));
            setBirthDay(jsonObject.optString("birthDay"));
            // An answer that carries only "score" still blanks the other nine fields when parsed
            // into an object that held a profile.
            setScore(jsonObject.optInt("score"));
        }
    }

    public String getTutuUid() {
        return tutuUid;
    }

    public void setTutuUid(String tutuUid) {
        this.tutuUid = tutuUid;
    }

    public String getTutuName() {
        return tutuName;
    }

    public void setTutuName(String tutuName) {
        this.tutuName = tutuName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public int getCanModifyName() {
        return canModifyName;
    }

    public void setCanModifyName(int canModifyName) {
        this.canModifyName = canModifyName;
    }

    public String getBirthYear() {
        return birthYear;
    }

    public void setBirthYear(String birthYear) {
        this.birthYear = birthYear;
    }

    public String getBirthMonth() {
        return birthMonth;
    }

    public void setBirthMonth(String birthMonth) {
        this.birthMonth = birthMonth;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    /**
     * The user's points.
     */
    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}

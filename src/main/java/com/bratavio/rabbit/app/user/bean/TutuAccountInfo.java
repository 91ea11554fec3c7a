/*
 * Parses an account from a JSON object and writes it back with the same five keys, which lets
 * TutuUserManager store accounts as a JSON array and read them again.
 */
package com.bratavio.rabbit.app.user.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A signed-in account: its ids, access token, name and icon. The login and register answers give
 * it whole.
 */
public class TutuAccountInfo {

    private String userId;
    private String tutuUid;
    private String accessToken;
    private String tutuName;
    private String userIcon;

    public void formatAccount(JSONObject jsonObject) {
        if (jsonObject != null) {
            // optString gives "" for a missing key, so a partial object blanks the absent fields
            // rather than leaving them null.
            setUserId(jsonObject.optString("userId"));
            setTutuUid(jsonObject.optString("tutuUid"));
            setAccessToken(jsonObject.optString("accessToken"));
            setTutuName(jsonObject.optString("tutuName"));
            setUserIcon(jsonObject.optString("userIcon"));
        }
    }

    /**
     * The same keys that formatAccount reads, for storing the account.
     */
    public JSONObject toJson() {
        try {
            // org.json drops a key whose value is null, so a field that was never set is left out
            // and reads back through formatAccount as "" instead of null.
            return new JSONObject().put("userId", userId).put("tutuUid", tutuUid).put("accessToken", accessToken)
                    .put("tutuName", tutuName).put("userIcon", userIcon);
        } catch (JSONException e) {
            // put declares JSONException; it is rethrown unchecked so callers need no handler.
            throw new IllegalStateException(e);
        }
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTutuUid() {
        return tutuUid;
    }

    public void setTutuUid(String tutuUid) {
        this.tutuUid = tutuUid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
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
}

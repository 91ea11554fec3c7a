/*
 * Holds a resend wait in seconds, parsed from JSON, and a key the caller sets;
 * VerificationCodeManager uses both to run the countdown.
 */
package com.bratavio.rabbit.app.user.verification;

import org.json.JSONObject;

/**
 * A sent verification code: the key it is counted under and the seconds before another may be
 * asked for.
 */
public class VerificationCodeBean {

    private String codeKey;
    private int time;

    public void formatJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            // Only "time" comes from the JSON; the key is set separately through setCodeKey.
            setTime(jsonObject.optInt("time"));
        }
    }

    public String getCodeKey() {
        return codeKey;
    }

    public void setCodeKey(String codeKey) {
        this.codeKey = codeKey;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}

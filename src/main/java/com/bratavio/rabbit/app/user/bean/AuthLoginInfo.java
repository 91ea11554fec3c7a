/*
 * Holds the boolean answer of a web-login authorisation, parsed from JSON.
 */
package com.bratavio.rabbit.app.user.bean;

import org.json.JSONObject;

/**
 * Result of authorising a web login from a scanned code.
 */
public class AuthLoginInfo {

    public boolean authLoginResult;

    public void formatTutuWebAuth(JSONObject jsonObject) {
        if (jsonObject != null) {
            // A missing "result" reads as false; a null object leaves the field unchanged.
            authLoginResult = jsonObject.optBoolean("result");
        }
    }
}

/*
 * Replacement of the maker's library class com.aizhi.android.net.NetListener, which no registry
 * serves: written from its callers only.
 */
package com.aizhi.android.net;

import org.json.JSONObject;

/**
 * Receives one server answer: the envelope's code, its data object and its message. A plain
 * instance ignores the answer.
 */
public class NetListener {

    public void onResponse(int code, JSONObject json, String msg) {
    }
}

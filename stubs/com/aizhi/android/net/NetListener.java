/*
 * Replacement of the maker's library class com.aizhi.android.net.NetListener, which no registry
 * serves: written from its callers only.
 */
package com.aizhi.android.net;

import com.aizhi.android.net.rx.RetrofitFactory;

import org.json.JSONObject;

/**
 * Receives one server answer: the envelope's code, its data object and its message. A plain
 * instance ignores the answer.
 */
public class NetListener {

    public void onResponse(int code, JSONObject json, String msg) {
    }

    /**
     * Reports a failed answer whose message is the given string resource: code 0, no data.
     */
    public void onFail(int resId) {
        onResponse(0, null, RetrofitFactory.getRetrofitFactory().getContext().getString(resId));
    }
}

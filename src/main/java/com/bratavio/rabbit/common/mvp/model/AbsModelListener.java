/*
 * Turns one network response into exactly one onBindData call: only code 1 with a non-null JSON
 * body that interpretingData turns into a non-null model gives action 1 with that model; every
 * other case gives action 0 with a null model.
 */
package com.bratavio.rabbit.common.mvp.model;

import com.aizhi.android.net.NetListener;
import com.bratavio.rabbit.R;

import org.json.JSONObject;

public abstract class AbsModelListener<T> extends NetListener {

    @Override
    public void onResponse(int code, JSONObject json, String msg) {
        if (code == 1) {
            loadDataSuccess(json);
        } else {
            // Server failures pass the server message through with id -1, while local parse
            // failures below send an empty message and the server_error resource id.
            onBindData(0, null, msg, -1);
        }
    }



    void loadDataSuccess(JSONObject json) {
        if (json != null) {
            T t = interpretingData(json);
            if (t != null) {
                onBindData(1, t, "", -1);
            } else {
                onBindData(0, null, "", R.string.server_error);
            }
        } else {
            onBindData(0, null, "", R.string.server_error);
        }
    }

    public abstract T interpretingData(JSONObject json);

    /**
     * @param action 0：请求失败，1请求成功
     */
    protected abstract void onBindData(int action, T model, String msg, int id);

}

/*
 * Lets a notification list item be built straight from JSON, while binding is left entirely to the
 * parent class.
 */
package com.bratavio.rabbit.app.common.bean;

import com.aizhi.recylerview.adapter.base.ViewHolder;

import org.json.JSONObject;

public class ForumNotifyHelper extends AppNotifyHelper {

    /**
     * json构造实体
     * @param jsonObject
     * @return
     */
    public static ForumNotifyHelper newInstance(JSONObject jsonObject){
        // The instance starts empty and is filled by the inherited formatJson before it is
        // returned.
        ForumNotifyHelper helper = new ForumNotifyHelper();
        helper.formatJson(jsonObject);
        return helper;
    }

    @Override
    public void onBind(ViewHolder holder) {
        super.onBind(holder);
    }
}

/*
 * Factory that creates a SystemNotifyHelper and fills it from a JSON object through the inherited
 * formatJson.
 */
package com.bratavio.rabbit.app.common.bean;

import org.json.JSONObject;

public class SystemNotifyHelper extends AppNotifyHelper {

    public static SystemNotifyHelper newInstance(JSONObject jsonObject) {
        SystemNotifyHelper systemNotifyHelper= new SystemNotifyHelper();
        systemNotifyHelper.formatJson(jsonObject);
        return systemNotifyHelper;
    }

}

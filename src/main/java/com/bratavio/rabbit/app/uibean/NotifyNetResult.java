/*
 * A CommonNetResult whose helper list holds notification entries; both methods forward to the
 * inherited list.
 */
package com.bratavio.rabbit.app.uibean;

import com.aizhi.recylerview.adapter.IMulTypeHelper;

import java.util.List;

public class NotifyNetResult extends CommonNetResult{

    public void addNotifyHelper(IMulTypeHelper helper){
        addHelper(helper);
    }

    public List<IMulTypeHelper> getNotifyHelpers(){
        return getResultHelperList();
    }
}

/*
 * A CommonNetResult that adds an offline count; addCollect and getCollectList only forward to the
 * inherited addHelper and getResultHelperList.
 */
package com.bratavio.rabbit.app.uibean;

import com.aizhi.recylerview.adapter.IMulTypeHelper;

import java.util.List;

public class CollectNetResult extends CommonNetResult {

    /**
     * Set by the caller on its own, with no link to the size of the collection list.
     */
    private int offlineCount;

    public void setOfflineCount(int offlineCount) {
        this.offlineCount = offlineCount;
    }

    public int getOfflineCount() {
        return offlineCount;
    }

    //收藏夹
    public void addCollect(IMulTypeHelper helper){
        addHelper(helper);
    }

    public List<IMulTypeHelper> getCollectList(){
        return getResultHelperList();
    }
}

/*
 * A CommonNetResult carrying feedback entries, a result type string and a related
 * NotifyMsgRelateBean; the add and get methods forward to the inherited helper list.
 */
package com.bratavio.rabbit.app.uibean;

import com.aizhi.recylerview.adapter.IMulTypeHelper;
import com.bratavio.rabbit.app.common.bean.NotifyMsgRelateBean;

import java.util.List;

public class FeedbackNetResult extends CommonNetResult{


    /**
     * Null until setResultType is called.
     */
    private String resultType;

    public void setResultType(String resultType) {
        this.resultType = resultType;
    }

    public String getResultType() {
        return resultType;
    }

    //我的消息
    public void addFeedbackHelper(IMulTypeHelper helper){
        addHelper(helper);
    }

    public List<IMulTypeHelper> getFeedbackList(){
        return getResultHelperList();
    }

    private NotifyMsgRelateBean relateBean;

    public void setRelateBean(NotifyMsgRelateBean relateBean) {
        this.relateBean = relateBean;
    }

    public NotifyMsgRelateBean getRelateBean() {
        return relateBean;
    }
}

/*
 * A CommonNetResult that also carries one ForumThreadBean, null until set.
 */
package com.bratavio.rabbit.app.uibean;

import com.bratavio.rabbit.app.common.bean.ForumThreadBean;

public class ForumThreadNetResult extends CommonNetResult {


    private ForumThreadBean forumThreadBean;

    public void setForumThreadBean(ForumThreadBean forumThreadBean) {
        this.forumThreadBean = forumThreadBean;
    }

    public ForumThreadBean getForumThreadBean() {
        return forumThreadBean;
    }
}

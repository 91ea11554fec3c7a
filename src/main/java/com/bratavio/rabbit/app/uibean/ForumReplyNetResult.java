/*
 * Adds a page size to the shared page holder and accepts forum comment rows into its row list.
 */
package com.bratavio.rabbit.app.uibean;

import com.bratavio.rabbit.app.common.bean.ForumCommentHelper;

/**
 * One page of the replies of a forum thread, with the page size the list was asked with.
 */
public class ForumReplyNetResult extends CommonNetResult {

    private int pageSize;

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /** The number of replies a full page holds; a shorter page is the last. */
    public int getPageSize() {
        return pageSize;
    }

    /**
     * Stored as an ordinary row of the inherited list.
     */
    public void addForumCommentHelper(ForumCommentHelper helper) {
        addHelper(helper);
    }
}

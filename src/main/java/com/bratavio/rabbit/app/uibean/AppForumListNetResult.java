/*
 * Gathers one page of forum data: paging info, a single hot-app item, a list of hot stick entries
 * and a list of post entries. The lists start empty and grow only through the add methods. The
 * getters return the live lists, so changes a caller makes to them also show up here. currentPage
 * starts at 1 and pageSize at 0.
 */
package com.bratavio.rabbit.app.uibean;

import com.bratavio.rabbit.app.common.ForumPostListHelper;
import com.bratavio.rabbit.app.common.bean.HotAppForumItemHelper;
import com.bratavio.rabbit.app.common.bean.HotStickHelper;

import java.util.ArrayList;
import java.util.List;

public class AppForumListNetResult {

    private int currentPage = 1;
    private int pageSize;

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }


    public int getPageSize() {
        return pageSize;
    }

    /**
     * Stays null unless setHotAppForumItemHelper is called.
     */
    private HotAppForumItemHelper hotAppForumItemHelper;
    private List<HotStickHelper> hotStickHelpers = new ArrayList<>();
    private List<ForumPostListHelper> forumPostListHelpers = new ArrayList<>();

    public void setHotAppForumItemHelper(HotAppForumItemHelper hotAppForumItemHelper) {
        this.hotAppForumItemHelper = hotAppForumItemHelper;
    }

    public HotAppForumItemHelper getHotAppForumItemHelper() {
        return hotAppForumItemHelper;
    }

    public void addForumListHelper(ForumPostListHelper forumPostListHelper){
        forumPostListHelpers.add(forumPostListHelper);
    }

    public List<ForumPostListHelper> getForumPostListHelpers() {
        return forumPostListHelpers;
    }

    public void addHotStickHelper(HotStickHelper helper){
        hotStickHelpers.add(helper);
    }

    public List<HotStickHelper> getHotStickHelpers() {
        return hotStickHelpers;
    }
}

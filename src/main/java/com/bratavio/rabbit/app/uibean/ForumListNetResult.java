/*
 * Assembles forum list data in three separate IMulTypeHelper lists (posts, hot-app entries and hot
 * stick entries), plus a page number and a total count. The typed add methods store
 * ForumPostListHelper, HotStickHelper and HotAppForumItemHelper objects as IMulTypeHelper. The
 * getters return the live lists, so changes a caller makes are shared.
 */
package com.bratavio.rabbit.app.uibean;

import com.aizhi.recylerview.adapter.IMulTypeHelper;
import com.bratavio.rabbit.app.common.ForumPostListHelper;
import com.bratavio.rabbit.app.common.bean.HotAppForumItemHelper;
import com.bratavio.rabbit.app.common.bean.HotStickHelper;

import java.util.ArrayList;
import java.util.List;

public class ForumListNetResult {

    /**
     * Starts at 1 until the caller sets it.
     */
    private int currentForumListPage = 1;

    /**
     * Stored as given; it is independent of the sizes of the lists here.
     */
    private int totalDataCount;//全部论坛

    private List<IMulTypeHelper> forumPostListHelpers = new ArrayList<>();
    private List<IMulTypeHelper> forumHotAppForumItemHelpers = new ArrayList<>();
    private List<IMulTypeHelper> forumHotStickHelpers = new ArrayList<>();

    /**
     * A ForumPostListHelper argument resolves to this more specific overload; it appends to the
     * same list as the IMulTypeHelper overload.
     */
    public void addForumPostHelpers(ForumPostListHelper forumPostListHelper){
        forumPostListHelpers.add(forumPostListHelper);
    }

    public void addForumPostHelpers(IMulTypeHelper helper){
        forumPostListHelpers.add(helper);
    }

    public void addForumHotStick(HotStickHelper hotStickHelper){
        forumHotStickHelpers.add(hotStickHelper);
    }

    /**
     * Inserts at the index and shifts later entries, so inserting at 2 into 5 items moves old
     * items 2..4 to 3..5; an index outside 0..size throws IndexOutOfBoundsException.
     */
    public void addForumPostHelpers(int position,IMulTypeHelper helper){
        forumPostListHelpers.add(position,helper);
    }

    public List<IMulTypeHelper> getForumPostListHelpers() {
        return forumPostListHelpers;
    }


    public void addForumHotAppForumItemHelper(HotAppForumItemHelper hotAppForumItemHelper){
        this.forumHotAppForumItemHelpers.add(hotAppForumItemHelper);
    }

    public List<IMulTypeHelper> getForumHotAppForumItemHelpers() {
        return forumHotAppForumItemHelpers;
    }

    public List<IMulTypeHelper> getForumHotStickHelpers() {
        return forumHotStickHelpers;
    }

    public void setCurrentForumListPage(int currentForumListPage) {
        this.currentForumListPage = currentForumListPage;
    }

    public int getCurrentForumListPage() {
        return currentForumListPage;
    }

    public void setTotalDataCount(int totalDataCount) {
        this.totalDataCount = totalDataCount;
    }

    public int getTotalDataCount() {
        return totalDataCount;
    }
}

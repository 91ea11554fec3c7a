/*
 * Loads forum lists for one view from a single model: the home list, a module's list and the
 * user's own posts. Each call maps the load mode to a "0" or "1" flag. Here that flag precedes the
 * request key, the reverse of presenters in this package that put the key first.
 */
package com.bratavio.rabbit.app.mvp.presenter;

import com.bratavio.rabbit.app.mvp.model.ForumListModel;
import com.bratavio.rabbit.app.mvp.view.IForumListView;
import com.bratavio.rabbit.common.mvp.presenter.AbsPresenter;

/**
 * 类说明 我的论坛显示
 */
public class ForumListPresenter extends AbsPresenter<IForumListView> {

    private ForumListModel forumListModel;

    public ForumListPresenter(IForumListView forumListView) {
        super(forumListView);
        forumListModel = new ForumListModel();
    }

    /**
     * 获取首页可显示论坛列表
     */
    public void getForumHomePageList(int loadMode) {
        if (loadMode == 0) {
            getView().showGetForumListProgress();
        }
        String mode;
        if (loadMode == 0 || loadMode == 1) {
            mode = "0";
        } else {
            mode = "1";
        }
        forumListModel.postServerNet(getCompositeDisposable(), forumListModel.createForumHomePageModelListener(getView()), mode, "forum_home");
    }

    /**
     * 获取论坛板块列表
     */
    public void getForumPlateList(int loadMode, String moduleId, String updateTime) {
        if (loadMode == 0) {
            getView().showGetForumListProgress();
        }
        String mode;
        if (loadMode == 0 || loadMode == 1) {
            mode = "0";
        } else {
            mode = "1";
        }
        // Uses a different callback from the other two methods and appends the module id and
        // update time after the key.
        forumListModel.postServerNet(getCompositeDisposable(), forumListModel.createForumPlateListModel(getView()), mode, "forum_module", moduleId, updateTime);
    }

    /**
     * 获取我的帖子列表
     */
    public void getMyPostList(int loadMode) {
        if (loadMode == 0) {
            getView().showGetForumListProgress();
        }
        String mode;
        if (loadMode == 0 || loadMode == 1) {
            mode = "0";
        } else {
            mode = "1";
        }
        // Reuses the home-page callback, so my-post results reach the view by the same path as the
        // home list; only the key differs.
        forumListModel.postServerNet(getCompositeDisposable(), forumListModel.createForumHomePageModelListener(getView()), mode, "my_post");
    }
}

/*
 * Requests one forum's post list from AppForumListModel. It sends a mode string and then tid, and
 * results come back through a callback bound to the view.
 */
package com.bratavio.rabbit.app.mvp.presenter;

import com.bratavio.rabbit.app.mvp.model.AppForumListModel;
import com.bratavio.rabbit.app.mvp.view.IAppForumListView;
import com.bratavio.rabbit.common.mvp.presenter.AbsPresenter;

/**
 * 应用论坛数据请求的Presenter
 */

public class AppForumListPresenter extends AbsPresenter<IAppForumListView> {

    private AppForumListModel appForumListModel;

    public AppForumListPresenter(IAppForumListView view) {
        super(view);
        appForumListModel = new AppForumListModel();
    }

    /**
     * 论坛帖子列表获取
     * @param tid
     * @param type
     */
    public void getAppForumList(String tid, int type) {
        // Only type 0 shows progress. Types 0 and 1 send mode "0", and type 2 sends "1".
        if (type == 0)
            getView().showForumListProgress();
        String param;
        if (type == 0 || type == 1)
            param = "0";
        else
            param = "1";
        appForumListModel.postServerNet(getCompositeDisposable(), appForumListModel.createAppForumListCallback(getView()), param, tid);
    }


}

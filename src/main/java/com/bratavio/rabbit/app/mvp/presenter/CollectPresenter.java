/*
 * Sends collect actions and list loads to a CollectModel created with the activity. The first
 * string parameter is always an action key, such as "collect_app" or "collect_special_list". Save
 * actions share one save callback, list loads share one list callback, and sync has its own. List
 * loads show progress only for index 0 and send mode "0" for 0 or 1, "1" otherwise.
 */
package com.bratavio.rabbit.app.mvp.presenter;

import android.app.Activity;

import com.bratavio.rabbit.app.mvp.model.CollectModel;
import com.bratavio.rabbit.app.mvp.view.ICollectView;
import com.bratavio.rabbit.common.mvp.presenter.AbsPresenter;

/**
 * 收藏模块
 */

public class CollectPresenter extends AbsPresenter<ICollectView> {

    private CollectModel collectModel;

    public CollectPresenter(ICollectView view, Activity activity) {
        super(view);
        collectModel = new CollectModel(activity);
    }

    public void saveAppCollect(String uid, String sele) {
        getView().saveCollectProgress();
        // uid and then sele follow the key; the special and thread saves add their extra fields
        // after these two.
        collectModel.postServerNet(getCompositeDisposable(), collectModel.createSaveCollectListener(getView()), "collect_app", uid, sele);
    }

    public void getAppCollectList(int type) {
        if (type == 0)
            getView().getCollectListProgress();

        String param;
        // type 0 or 1 maps to "0"; for example, 3 maps to "1".
        if (type == 0 || type == 1)
            param = "0";
        else
            param = "1";

        collectModel.postServerNet(getCompositeDisposable(), collectModel.createGetCollectListener(getView()), "collect_app_list", param);
    }

    public void getForumCollectList(int type) {
        if (type == 0)
            getView().getCollectListProgress();

        String param;
        if (type == 0 || type == 1)
            param = "0";
        else
            param = "1";

        // Same mapping as the app list, but with the thread list key.
        collectModel.postServerNet(getCompositeDisposable(), collectModel.createGetCollectListener(getView()), "collect_thread_list", param);
    }

    public void saveSpecialCollect(String uid, String sele, String scName) {
        getView().saveCollectProgress();
        collectModel.postServerNet(getCompositeDisposable(), collectModel.createSaveCollectListener(getView()), "collect_special", uid, sele, scName);
    }

    public void saveForumCollect(String uid, String sele, String subject, String info) {
        getView().saveCollectProgress();
        collectModel.postServerNet(getCompositeDisposable(), collectModel.createSaveCollectListener(getView()), "collect_thread", uid, sele, subject, info);
    }

    public void getSpecialCollectList(int pageIndex, String key) {
        if (pageIndex == 0)
            getView().getCollectListProgress();

        String param;
        if (pageIndex == 0 || pageIndex == 1)
            param = "0";
        else
            param = "1";
        // Only the special list adds a second value, key, after the mode.
        collectModel.postServerNet(getCompositeDisposable(), collectModel.createGetCollectListener(getView()), "collect_special_list", param, key);
    }

    public void syncCollect() {
        getView().showSyncCollectProgress();
        // Sync sends only the key, with no mode or user values.
        collectModel.postServerNet(getCompositeDisposable(), collectModel.createSyncCollectListener(getView()), "syns_special");
    }
}

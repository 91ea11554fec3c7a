/*
 * Builds app list requests through one AppListModel created with the activity. Each method shows
 * progress only for pageIndex 0, maps pageIndex 0 or 1 to mode "0" and anything higher to "1", and
 * sends that mode first. Except in getAppList, the second parameter is one of the keys below
 * naming the list kind, followed by that list's value where it has one.
 */
package com.bratavio.rabbit.app.mvp.presenter;

import android.app.Activity;

import com.bratavio.rabbit.app.mvp.model.AppListModel;
import com.bratavio.rabbit.app.mvp.view.FragmentListView;
import com.bratavio.rabbit.common.mvp.presenter.AbsPresenter;

/**
 * 应用列表数据请求的Presenter
 */
public class AppListPresenter extends AbsPresenter<FragmentListView> {

    private AppListModel appListModel;

    public AppListPresenter(FragmentListView view, Activity activity) {
        super(view);
        appListModel = new AppListModel(activity);
    }

    /**
     * The list-kind key that getDevApp sends second.
     */
    public static final String CODE_DEV_APP = "code_dev_app";

    public void getAppList(String type, String orderType, String requireId, String apiLan, int pageIndex) {
        if (pageIndex == 0)
            getView().showProgress();

        String param;
        // pageIndex 0 (the first load) and pageIndex 1 both give "0", while pageIndex 2 gives "1".
        // Progress shows only for 0.
        if (pageIndex == 0 || pageIndex == 1)
            param = "0";
        else
            param = "1";
        // Unlike the keyed lists, orderType goes second and type third, followed by requireId and
        // apiLan.
        appListModel.postServerNet(getCompositeDisposable(), appListModel.createCallback(getView()), param, orderType, type, requireId, apiLan);
    }

    public static final String CODE_APP_HISTORY = "code_app_history";

    public void getAppHistory(String historyAppId, int pageIndex) {
        if (pageIndex == 0)
            getView().showProgress();

        String param;
        if (pageIndex == 0 || pageIndex == 1)
            param = "0";
        else
            param = "1";

        // Sends the mode, the history key, then the app id whose history is wanted.
        appListModel.postServerNet(getCompositeDisposable(), appListModel.createCallback(getView()), param, CODE_APP_HISTORY, historyAppId);
    }

    public void getDevApp(String devApp, int pageIndex) {
        if (pageIndex == 0)
            getView().showProgress();

        String param;
        if (pageIndex == 0 || pageIndex == 1)
            param = "0";
        else
            param = "1";

        // Sends the mode, the developer key, then the developer value.
        appListModel.postServerNet(getCompositeDisposable(), appListModel.createCallback(getView()), param, CODE_DEV_APP, devApp);
    }

    public static final String MOST_PLAY = "most_play";


    public void getMostPlayList(int pageIndex) {
        if (pageIndex == 0)
            getView().showProgress();

        String param;
        if (pageIndex == 0 || pageIndex == 1)
            param = "0";
        else
            param = "1";

        // The most-played list sends only the mode and the key, with no extra value.
        appListModel.postServerNet(getCompositeDisposable(), appListModel.createCallback(getView()), param, MOST_PLAY);
    }

    public static final String RECENT_UPDATE = "recent_update";

    public void getRecentUpdateList(String recentUpdate, int pageIndex) {
        if (pageIndex == 0)
            getView().showProgress();

        String param;
        if (pageIndex == 0 || pageIndex == 1)
            param = "0";
        else
            param = "1";

        // Sends the mode, the recent-update key, then its value.
        appListModel.postServerNet(getCompositeDisposable(), appListModel.createCallback(getView()), param, RECENT_UPDATE, recentUpdate);
    }

    public static final String NEW_GAME_AND_APP = "new_game_and_app";

    public void getNewGameAndAppList(String newGameAndApp, int pageIndex) {
        if (pageIndex == 0)
            getView().showProgress();

        String param;
        if (pageIndex == 0 || pageIndex == 1)
            param = "0";
        else
            param = "1";

        // Sends the mode, the new-game-and-app key, then its value.
        appListModel.postServerNet(getCompositeDisposable(), appListModel.createCallback(getView()), param, NEW_GAME_AND_APP, newGameAndApp);

    }

    public static final String HOT_MOD = "hot_mod";

    public void getHotModList(String hotMod, int pageIndex) {
        if (pageIndex == 0)
            getView().showProgress();

        String param;
        if (pageIndex == 0 || pageIndex == 1)
            param = "0";
        else
            param = "1";

        // Sends the mode, the hot-mod key, then its value.
        appListModel.postServerNet(getCompositeDisposable(), appListModel.createCallback(getView()), param, HOT_MOD, hotMod);
    }

    public static final String COST_FREE = "cost_free";

    public void getCostFreeList(String costFree, int pageIndex) {
        if (pageIndex == 0)
            getView().showProgress();

        String param;
        if (pageIndex == 0 || pageIndex == 1)
            param = "0";
        else
            param = "1";

        // Sends the mode, the cost-free key, then its value.
        appListModel.postServerNet(getCompositeDisposable(), appListModel.createCallback(getView()), param, COST_FREE, costFree);
    }

    public static final String CODE_CATEGORY = "code_category";

}

/*
 * Loads the wallpaper list for a FragmentListView through WallpaperListModel.
 */
package com.bratavio.rabbit.app.mvp.presenter;

import com.bratavio.rabbit.app.mvp.model.WallpaperListModel;
import com.bratavio.rabbit.app.mvp.view.FragmentListView;
import com.bratavio.rabbit.common.mvp.presenter.AbsPresenter;

public class WallpaperPresenter extends AbsPresenter<FragmentListView> {
    private WallpaperListModel wallpaperListModel;

    public WallpaperPresenter(FragmentListView v) {
        super(v);
        wallpaperListModel = new WallpaperListModel();
    }


    public void getWallpaperList(int loadMode) {
        if (loadMode == 0) {
            getView().showProgress();
        }
        String mode;
        if (loadMode == 0
                || loadMode == 1) {
            mode = "0";
        } else {
            mode = "1";
        }
        // This model takes getTag() in place of the composite disposable and receives mode as a
        // plain string, not in an array. loadMode 0 or 1 gives "0" and others give "1".
        wallpaperListModel.postServerNet(getTag(), wallpaperListModel.createCallback(getView()),mode);
    }
}

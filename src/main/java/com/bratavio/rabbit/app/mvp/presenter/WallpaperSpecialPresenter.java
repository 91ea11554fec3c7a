/*
 * Loads the detail of a wallpaper special for a FragmentListView through
 * WallpaperSpecialDetailModel, identifying requests by the tag set in the constructor.
 */
package com.bratavio.rabbit.app.mvp.presenter;

import com.bratavio.rabbit.app.mvp.model.WallpaperSpecialDetailModel;
import com.bratavio.rabbit.app.mvp.view.FragmentListView;
import com.bratavio.rabbit.common.mvp.presenter.AbsPresenter;

@Deprecated
public class WallpaperSpecialPresenter extends AbsPresenter<FragmentListView> {
    private WallpaperSpecialDetailModel wallpaperSpecialDetailModel;

    public WallpaperSpecialPresenter(FragmentListView v) {
        super(v);
        wallpaperSpecialDetailModel = new WallpaperSpecialDetailModel();
        // This value is what getTag() hands to postServerNet in getWallpaperSpecialDetail.
        setTag("WallpaperSpecialPresenter");
    }


    public void getWallpaperSpecialDetail(String id,int loadMode) {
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
        // mode and id go as separate string arguments, mode first. loadMode 0 or 1 gives "0" and
        // any other value gives "1".
        wallpaperSpecialDetailModel.postServerNet(getTag(), wallpaperSpecialDetailModel.createCallback(getView()),mode,id);
    }
}

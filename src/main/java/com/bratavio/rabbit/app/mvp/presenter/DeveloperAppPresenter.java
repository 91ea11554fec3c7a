/*
 * Asks the developer-apps model for a developer's other apps and routes the result back to the
 * view through a callback built from that same view. Both overloads show the progress indicator
 * first and fold the integer load mode into a two-value string flag. They then hand the request to
 * the model together with the composite disposable that the base class supplies.
 */
package com.bratavio.rabbit.app.mvp.presenter;

import com.bratavio.rabbit.app.mvp.model.DeveloperAppModel;
import com.bratavio.rabbit.app.mvp.view.IGetDeveloperAppView;
import com.bratavio.rabbit.common.mvp.presenter.AbsPresenter;

/**
 * 类说明    开发者更多应用
 */
public class DeveloperAppPresenter extends AbsPresenter<IGetDeveloperAppView> {

    private DeveloperAppModel developerAppModel = new DeveloperAppModel();

    public DeveloperAppPresenter(IGetDeveloperAppView getDeveloperAppView) {
        super(getDeveloperAppView);
    }

    /**
     * 获取开发者更多应用
     *
     * @param devid
     * @param name
     */
    public void getDeveloperCode(String devid, String name, int loadMode) {
        getView().showGetDeveloperAppProgress();
        String mode;
        // Load modes 0 and 1 both become "0"; every other value, such as 2 or -1, becomes "1".
        if (0 == loadMode || 1 == loadMode) {
            mode = "0";
        } else {
            mode = "1";
        }
        developerAppModel.postServerNet(getCompositeDisposable(), developerAppModel.createCallback(getView()), mode, devid);
    }

    /**
     * 获取开发者更多应用
     *
     * @param devid
     * @param name
     */
    public void getDeveloperCode(String devid, String name, int categoryId, int loadMode) {
        getView().showGetDeveloperAppProgress();
        String mode;
        if (0 == loadMode || 1 == loadMode) {
            mode = "0";
        } else {
            mode = "1";
        }
        // Unlike the shorter overload, this one also sends the name and the category id after the
        // developer id; the id goes as a decimal string, so 7 becomes "7".
        developerAppModel.postServerNet(getCompositeDisposable()
                , developerAppModel.createCallback(getView()), mode, devid, name, String.valueOf(categoryId));
    }
}

/*
 * Loads notifications for INotifyView through NotifyModel, passing the presenter's composite
 * disposable and a callback created for the view.
 */
package com.bratavio.rabbit.app.mvp.presenter;

import com.bratavio.rabbit.app.mvp.model.NotifyModel;
import com.bratavio.rabbit.app.mvp.view.INotifyView;
import com.bratavio.rabbit.common.mvp.presenter.AbsPresenter;

public class NotifyPresenter extends AbsPresenter<INotifyView> {
    private NotifyModel notifyModel;

    public NotifyPresenter(INotifyView v) {
        super(v);
        this.notifyModel = new NotifyModel();
    }


    /**
     * Only loadMode 0 shows the progress indicator; 0 and 1 both become mode "0", and every other
     * value, e.g. 2, becomes "1".
     */
    public void getNotify(String notifyTag, int loadMode) {
        if (loadMode == 0) {
            getView().showGetNotifyProgress();
        }
        String mode;
        if (loadMode == 0
                || loadMode == 1) {
            mode = "0";
        } else {
            mode = "1";
        }
        // Here the tag comes before mode, unlike most presenters in this package.
        notifyModel.postServerNet(getCompositeDisposable(), notifyModel.createNotifyCallback(getView()),new String[]{notifyTag,mode});
    }

}

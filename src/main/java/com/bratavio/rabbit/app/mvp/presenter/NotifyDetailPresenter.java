/*
 * Turns a notification-detail request from INotifyMsgDetailView into a call on
 * NotifyMsgDetailModel, with a callback the model builds around that same view. getNotifyDetail
 * sends the array {mode, msgId, msg_type}.
 */
package com.bratavio.rabbit.app.mvp.presenter;

import com.bratavio.rabbit.app.mvp.model.NotifyMsgDetailModel;
import com.bratavio.rabbit.app.mvp.view.INotifyMsgDetailView;
import com.bratavio.rabbit.common.mvp.presenter.AbsPresenter;

public class NotifyDetailPresenter extends AbsPresenter<INotifyMsgDetailView> {
    private NotifyMsgDetailModel notifyMsgDetailModel;

    public NotifyDetailPresenter(INotifyMsgDetailView v) {
        super(v);
        notifyMsgDetailModel = new NotifyMsgDetailModel();
    }


    /**
     * loadMode 0 shows progress and sends mode "0", loadMode 1 sends "0" without progress, and any
     * other value, such as 2, sends "1".
     */
    public void getNotifyDetail(String msgId, String msg_type, int loadMode) {
        if (loadMode == 0) {
            getView().showGetMsgDetailProgress();
        }
        String mode;
        if (loadMode == 0
                || loadMode == 1) {
            mode = "0";
        } else {
            mode = "1";
        }
        notifyMsgDetailModel.postServerNet(getCompositeDisposable(), notifyMsgDetailModel.createMsgDetailCallback(getView()), new String[]{mode, msgId, msg_type});
    }

}

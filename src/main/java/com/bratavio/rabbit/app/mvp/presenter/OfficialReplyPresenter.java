/*
 * Requests the official replies of a thread for IOfficialReplyView, handing OfficialReplyModel the
 * presenter's composite disposable and a callback built for that view.
 */
package com.bratavio.rabbit.app.mvp.presenter;

import com.bratavio.rabbit.app.mvp.model.OfficialReplyModel;
import com.bratavio.rabbit.app.mvp.view.IOfficialReplyView;
import com.bratavio.rabbit.common.mvp.presenter.AbsPresenter;

public class OfficialReplyPresenter extends AbsPresenter<IOfficialReplyView> {
    private OfficialReplyModel officialReplyModel;

    public OfficialReplyPresenter(IOfficialReplyView v) {
        super(v);
        officialReplyModel = new OfficialReplyModel();
    }

    /**
     * threadId is forwarded unchanged. loadMode 0 shows progress and sends mode "0", loadMode 1
     * sends "0" without progress, and any other value sends "1".
     */
    public void getOfficialReply(String threadId, int loadMode) {
        if (loadMode == 0) {
            getView().showGetOfficialReplyProgress();
        }
        String mode;
        if (loadMode == 0
                || loadMode == 1) {
            mode = "0";
        } else {
            mode = "1";
        }
        // Mode comes first and then the thread id, the reverse of the order NotifyPresenter uses.
        officialReplyModel.postServerNet(getCompositeDisposable(),
                officialReplyModel.createReplyCallback(getView()),
                new String[]{mode, threadId});
    }
}

/*
 * Sends feedback requests to one model, choosing the request by a string key such as
 * "feedback_list" or "feedback_app" placed before the arguments. Each method pairs that key with a
 * callback built from the view. The list fetch also translates the load mode into a "0" or "1"
 * flag.
 */
package com.bratavio.rabbit.app.mvp.presenter;

import com.bratavio.rabbit.app.mvp.model.FeedbackModel;
import com.bratavio.rabbit.app.mvp.view.IFeedbackView;
import com.bratavio.rabbit.common.mvp.presenter.AbsPresenter;

public class FeedbackPresenter extends AbsPresenter<IFeedbackView> {

    private FeedbackModel feedbackModel;

    public FeedbackPresenter(IFeedbackView iFeedbackView) {
        super(iFeedbackView);
        feedbackModel = new FeedbackModel();
    }

    /**
     * Progress appears only for load mode 0; modes 0 and 1 both send "0", and any other mode sends
     * "1".
     */
    public void getFeedbackList(int loadMode) {
        if (loadMode == 0) {
            getView().showGetFeedbackProgress();
        }
        String mode;
        if (loadMode == 0 || loadMode == 1) {
            mode = "0";
        } else {
            mode = "1";
        }
        feedbackModel.postServerNet(getCompositeDisposable(), feedbackModel.createFeedbackListCallback(getView()), "feedback_list", mode);
    }

    public void feedbackApp(String content,
                            String contact,
                            String type,
                            String phoneName,
                            String device,
                            String rate) {
        getView().showSubmitFeedbackProgress();
        feedbackModel.postServerNet(getCompositeDisposable(), feedbackModel.createSubmitCallback(getView()), "feedback_app", content, contact, type, phoneName, device, rate);
    }

    /**
     * Unlike feedbackApp, this submit shows no progress indicator before the request goes out.
     */
    public void feedbackSuggestion(String content, String contact, String contactId) {
        feedbackModel.postServerNet(getCompositeDisposable(), feedbackModel.createSubmitCallback(getView()), "feedback_suggestion", content, contact, contactId);
    }

    /**
     * No mode flag is derived here: the load mode only decides whether progress is shown, and the
     * id, update time and data size go to the model as given.
     */
    public void getFeedbackDetail(int loadMode, String feedbackId, String updateTime, String dataSize) {
        if (loadMode == 0) {
            getView().showGetFeedbackProgress();
        }
        feedbackModel.postServerNet(getCompositeDisposable(),
                feedbackModel.createFeedbackDetailCallback(getView()), "feedback_detail", feedbackId, updateTime, dataSize);
    }

    /**
     * Shows no progress and passes the crash log as the only argument after the key.
     */
    public void feedbackCrash(String crashLog) {
        feedbackModel.postServerNet(getCompositeDisposable(), feedbackModel.createFeedbackListCallback(getView()), "feedback_crash", crashLog);
    }
}

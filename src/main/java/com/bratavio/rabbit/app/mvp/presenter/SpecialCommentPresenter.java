/*
 * Handles comments on a special for ICommentView: listing, writing, replying, supporting and
 * deleting. Each method shows a progress state and then calls SpecialCommentModel.postServerNet
 * with a callback specific to that action. The first array element names the action, and the
 * remaining elements are its arguments in fixed positions.
 */
package com.bratavio.rabbit.app.mvp.presenter;

import com.bratavio.rabbit.app.mvp.model.SpecialCommentModel;
import com.bratavio.rabbit.app.mvp.view.ICommentView;
import com.bratavio.rabbit.common.mvp.presenter.AbsPresenter;

public class SpecialCommentPresenter extends AbsPresenter<ICommentView> {
    private SpecialCommentModel specialCommentModel;

    public SpecialCommentPresenter(ICommentView v) {
        super(v);
        specialCommentModel = new SpecialCommentModel();
    }

    /**
     * Only loadMode 0 shows comment progress. Modes 0 and 1 send "0" and any other value sends
     * "1", placed before specialId.
     */
    public void getCommentList(int loadMode, String specialId) {
        if (loadMode == 0) {
            getView().showCommentProgress();
        }
        String mode;
        if (loadMode == 0
                || loadMode == 1) {
            mode = "0";
        } else {
            mode = "1";
        }
        specialCommentModel.postServerNet(getCompositeDisposable(),
                specialCommentModel.createSpecialModelListCallback(getView()),
                new String[]{"special_comment_list", mode, specialId});
    }

    /**
     * Sends {"special_comment_write", specialId, content, userId}.
     */
    public void submitSpecialComment(String specialId, String content, String userId) {
        getView().showSubmitCommentProgress();
        specialCommentModel.postServerNet(getCompositeDisposable(),
                specialCommentModel.createSpecialModelSubmitCallback(getView()),
                new String[]{"special_comment_write", specialId, content, userId});
    }

    /**
     * The array follows the parameter order exactly after the action name: sAppId, keyId, content,
     * userId, replayId, replayName.
     */
    public void replySpecialComment(String sAppId, String keyId, String content, String userId, String replayId, String replayName) {
        getView().showSubmitCommentProgress();
        specialCommentModel.postServerNet(getCompositeDisposable(),
                specialCommentModel.createSpecialModelReplyCallback(getView()),
                new String[]{"special_comment_reply", sAppId, keyId, content, userId, replayId, replayName});
    }

    /**
     * Sends {"special_comment_support", id, sAppId, userId} and shows the support progress state.
     */
    public void supportSpecialComment(String id, String sAppId, String userId) {
        getView().showSupportCommentProgress();
        specialCommentModel.postServerNet(getCompositeDisposable(),
                specialCommentModel.createSupportSpecialCommentCallback(getView()),
                new String[]{"special_comment_support", id, sAppId, userId});
    }

    /**
     * Reuses showSupportCommentProgress and sends only the comment id after the action name.
     */
    public void deleteSpecialComment(String id) {
        getView().showSupportCommentProgress();
        specialCommentModel.postServerNet(getCompositeDisposable(),
                specialCommentModel.createDeleteSpecialCommentCallback(getView()),
                new String[]{"special_comment_delete", id});

    }

}

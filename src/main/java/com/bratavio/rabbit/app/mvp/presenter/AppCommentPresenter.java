package com.bratavio.rabbit.app.mvp.presenter;

import com.bratavio.rabbit.app.mvp.model.AppCommentModel;
import com.bratavio.rabbit.app.mvp.view.ICommentView;
import com.bratavio.rabbit.common.mvp.presenter.AbsPresenter;

/**
 * 应用评论的Presenter
 */

public class AppCommentPresenter extends AbsPresenter<ICommentView> {

    private AppCommentModel appCommentModel;

    public AppCommentPresenter(ICommentView view) {
        super(view);
        appCommentModel = new AppCommentModel();
    }


    /**
     * 获取应用评论列表
     * @param type
     * @param appid
     * @param commentId
     */
    public void getAppComment(int type, String appid, String commentId) {
        // Only type 0 shows the progress indicator. Type 1 reloads from the start without it.
        if (type == 0)
            getView().showCommentProgress();
        String param;
        // Types 0 and 1 both send "0", and any other type sends "1". For example, type 2 sends
        // "1".
        if (type == 0 || type == 1)
            param = "0";
        else
            param = "1";
        appCommentModel.postServerNet(getCompositeDisposable(), appCommentModel.createAppCommentListModelListener(getView()), "app_comment_list", param, appid, commentId);
    }


    /**
     * 提交评论
     * @param appId
     * @param uid
     * @param message
     * @param device
     * @param dname
     * @param display
     */
    public void submitAppComment(String appId, String uid, String message, String device, String dname, String display) {
        getView().showSubmitCommentProgress();
        // The argument order differs from this method's parameters, with device sent last. The
        // order is positional, so it must not be changed.
        appCommentModel.postServerNet(getCompositeDisposable(), appCommentModel.createSubmitAppCommentModelListener(getView()), "app_comment_write", appId, uid, message, dname, display, device);
    }


    /**
     * 评论回复
     * @param appId
     * @param uid
     * @param cmid
     * @param cmType
     * @param dname
     * @param display
     * @param message
     * @param replyId
     */
    public void replyAppComment(String appId, String uid, String cmid, String cmType, String dname, String display, String message, String replyId) {
        getView().showSubmitCommentProgress();
        // Positional order: appId, uid, cmid, message, replyId, cmType, dname, display.
        appCommentModel.postServerNet(getCompositeDisposable(), appCommentModel.createSubmitAppCommentModelListener(getView()), "app_comment_reply", appId, uid, cmid, message, replyId, cmType, dname, display);
    }

    public void modifyMyAppComment(String appId, String uid, String cmid, String cmType, String dname, String display, String message) {
        getView().showSubmitCommentProgress();
        // Positional order: appId, uid, cmid, dname, display, cmType, message. Delete below shares
        // the same submit callback.
        appCommentModel.postServerNet(getCompositeDisposable(), appCommentModel.createSubmitAppCommentModelListener(getView()), "app_comment_modify", appId, uid, cmid, dname, display, cmType, message);
    }

    public void deleteMyAppComment(String appId, String uid, String cmid) {
        getView().showSubmitCommentProgress();
        appCommentModel.postServerNet(getCompositeDisposable(), appCommentModel.createSubmitAppCommentModelListener(getView()), "app_comment_delete", appId, uid, cmid);
    }

    public void supportAppComment(String appId, String uid, String cmid) {
        // Support uses its own progress and its own callback, separate from the submit callback.
        getView().showSupportCommentProgress();
        appCommentModel.postServerNet(getCompositeDisposable(), appCommentModel.createSupportCommentModelListener(getView()), "app_comment_support", appId, uid, cmid);
    }
}

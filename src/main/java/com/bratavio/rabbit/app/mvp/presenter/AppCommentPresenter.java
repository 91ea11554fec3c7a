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
     * @param appId
     * @param sortType
     */
    public void getAppComment(int type, String appId, String sortType) {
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
        appCommentModel.postServerNet(getCompositeDisposable(), appCommentModel.createAppCommentListModelListener(getView()), "app_comment_list", param, appId, sortType);
    }


    /**
     * 提交评论
     * @param userId
     * @param userName
     * @param appId
     * @param content
     * @param versionName
     * @param score
     */
    public void submitAppComment(String userId, String userName, String appId, String content, String versionName, String score) {
        getView().showSubmitCommentProgress();
        // Sent in the order the server call takes, with the content last. The order is
        // positional, so it must not be changed.
        appCommentModel.postServerNet(getCompositeDisposable(), appCommentModel.createSubmitAppCommentModelListener(getView()), "app_comment_write", userId, userName, appId, versionName, score, content);
    }


    /**
     * 评论回复
     * @param userId
     * @param userName
     * @param appId
     * @param commentId
     * @param commentContent
     * @param content
     * @param versionName
     * @param score
     */
    public void replyAppComment(String userId, String userName, String appId, String commentId, String commentContent, String content, String versionName, String score) {
        getView().showSubmitCommentProgress();
        // Positional order: userId, userName, appId, versionName, score, commentId,
        // commentContent, content.
        appCommentModel.postServerNet(getCompositeDisposable(), appCommentModel.createSubmitAppCommentModelListener(getView()), "app_comment_reply", userId, userName, appId, versionName, score, commentId, commentContent, content);
    }

    public void modifyMyAppComment(String userId, String userName, String appId, String content, String versionName, String score, String commentId) {
        getView().showSubmitCommentProgress();
        // Positional order: userId, userName, appId, versionName, score, content, commentId.
        // Delete below shares the same submit callback.
        appCommentModel.postServerNet(getCompositeDisposable(), appCommentModel.createSubmitAppCommentModelListener(getView()), "app_comment_modify", userId, userName, appId, versionName, score, content, commentId);
    }

    public void deleteMyAppComment(String appId, String userId, String commentId) {
        getView().showSubmitCommentProgress();
        appCommentModel.postServerNet(getCompositeDisposable(), appCommentModel.createSubmitAppCommentModelListener(getView()), "app_comment_delete", appId, userId, commentId);
    }

    public void supportAppComment(String appId, String commentId, String action) {
        // Support uses its own progress and its own callback, separate from the submit callback.
        getView().showSupportCommentProgress();
        appCommentModel.postServerNet(getCompositeDisposable(), appCommentModel.createSupportCommentModelListener(getView()), "app_comment_support", appId, commentId, action);
    }
}

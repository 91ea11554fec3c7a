/*
 * Reads a forum thread's detail, posts a new thread and supports a thread, each through one model
 * keyed by a request string. Posting first flattens the image array into one comma-joined string.
 */
package com.bratavio.rabbit.app.mvp.presenter;

import com.bratavio.rabbit.app.mvp.model.ForumThreadModel;
import com.bratavio.rabbit.app.mvp.view.IForumThreadView;
import com.bratavio.rabbit.common.mvp.presenter.AbsPresenter;

public class ForumThreadPresenter extends AbsPresenter<IForumThreadView> {

    private ForumThreadModel forumThreadModel;

    public ForumThreadPresenter(IForumThreadView forumThreadView) {
        super(forumThreadView);
        forumThreadModel = new ForumThreadModel();
    }

    /**
     * Progress shows only for load mode 0; the flag is "0" for modes 0 and 1 and "1" otherwise.
     */
    public void getForumThread(int loadMode, String threadId, String updateTime) {
        if (loadMode == 0) {
            getView().showGetForumThreadProgress();
        }
        String mode;
        if (loadMode == 0 || loadMode == 1) {
            mode = "0";
        } else {
            mode = "1";
        }
        forumThreadModel.postServerNet(getCompositeDisposable(), forumThreadModel.createForumThreadCallback(getView()), "forum_detail", mode, threadId, updateTime);
    }

    public void postForumThread(String title, String content, String contact, String moduleId, String[] imgs) {
        getView().showPostThreadProgress();
        // A null array and an empty array both leave this as the empty string.
        String img = "";
        if (imgs != null) {
            for (int i = 0; i < imgs.length; i++) {
                // Commas go only between entries: {"a","b","c"} becomes "a,b,c", and a single
                // entry gets no comma.
                if (i != imgs.length - 1) {
                    img += imgs[i] + ",";
                } else {
                    img += imgs[i];
                }
            }
        }
        // The model receives title, then module id, then content, contact and images, an order
        // that differs from the parameter order.
        forumThreadModel.postServerNet(getCompositeDisposable(), forumThreadModel.createForumPostCallback(getView()), "forum_post", title, moduleId, content, contact, img);
    }

    public void supportForumThread(String moduleId, String threadId, String position, String supportCount) {
        getView().showSupportThreadProgress();
        forumThreadModel.postServerNet(getCompositeDisposable(), forumThreadModel.createForumSupportCallback(getView()), "forum_support", moduleId, threadId, position, supportCount);
    }
}

/*
 * Callbacks for loading a forum list: show and hide progress, an error message, the
 * ForumListNetResult to bind, and a Context.
 */
package com.bratavio.rabbit.app.mvp.view;

import android.content.Context;

import com.bratavio.rabbit.app.uibean.ForumListNetResult;

public interface IForumListView {

    void showGetForumListProgress();

    void hideGetForumListProgress();

    void getForumListError(String msg);

    void bindForumList(ForumListNetResult netResult);

    Context getContext();
}

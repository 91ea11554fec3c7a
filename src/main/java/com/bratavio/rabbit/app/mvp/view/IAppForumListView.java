/*
 * Callbacks for loading an app forum list: show and hide progress, an error message, the
 * AppForumListNetResult to bind, and a Context.
 */
package com.bratavio.rabbit.app.mvp.view;

import android.content.Context;

import com.bratavio.rabbit.app.uibean.AppForumListNetResult;

public interface IAppForumListView {

    void showForumListProgress();

    void hideForumListProgress();

    void getForumListError(String msg);

    void bindAppForumList(AppForumListNetResult netResult);

    Context getContext();
}

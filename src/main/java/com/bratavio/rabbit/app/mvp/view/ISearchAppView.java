/*
 * Callbacks for app search with two parallel flows, full search and relevance lookup. Each flow
 * has its own progress call, its own error message, and its own SearchAppNetResult binding.
 */
package com.bratavio.rabbit.app.mvp.view;

import android.content.Context;

import com.bratavio.rabbit.app.uibean.SearchAppNetResult;

public interface ISearchAppView {

    void showSearchProgress();

    void getSearchAppError(String err);

    void bindSearchApp(SearchAppNetResult netResult);

    void showRelevanceProgress();

    void getRelevanceError(String msg);

    void bindRelevance(SearchAppNetResult netResult);

    Context getContext();
}

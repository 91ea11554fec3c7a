/*
 * List base shared by the suggestion and result pages, which use the same network call and layout.
 * initView creates the search presenter, and subclasses then call getRelevanceKeys or
 * getSearchResult. Both of these do nothing for a blank key or before initView has run. The
 * ISearchAppView callbacks are empty here, so each subclass overrides only the ones it needs.
 * Pull-to-refresh is switched off for every search list.
 */
package com.bratavio.rabbit.app.ui.search;

import android.os.Bundle;
import android.view.View;

import com.aizhi.android.utils.StringUtils;
import com.aizhi.pulllist.widget.PtrFrameLayout;
import com.bratavio.rabbit.app.mvp.presenter.SearchAppPresenter;
import com.bratavio.rabbit.app.mvp.view.ISearchAppView;
import com.bratavio.rabbit.app.ui.main.BaseListFragment;
import com.bratavio.rabbit.app.uibean.SearchAppNetResult;

/**
 * description :主要实现搜索app的相关操作(因为搜索关键词和搜索结果使用相同的接口和布局 , 所以抽象出)
 */
public abstract class BasicSearchAppFragment extends BaseListFragment
        implements ISearchAppView{

    /**
     * Null until initView; the helper methods check for null, so keys set earlier are not lost as
     * long as the subclass asks again from its own initView.
     */
    private SearchAppPresenter searchAppPresenter;

    @Override
    protected void initView(Bundle saveInstance) {
        super.initView(saveInstance);
        searchAppPresenter = new SearchAppPresenter(this , getActivity());
    }

    /**
     * Returning false here stops the pull-to-refresh header from ever starting on search lists.
     */
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return false;
    }

    @Override
    public void showSearchProgress() {

    }

    @Override
    public void bindSearchApp(SearchAppNetResult result) {

    }

    @Override
    public void getSearchAppError(String msg) {

    }

    @Override
    public void showRelevanceProgress() {

    }

    @Override
    public void bindRelevance(SearchAppNetResult result) {

    }

    @Override
    public void getRelevanceError(String msg) {

    }

    /**
     * 根据搜索关键词获取联想
     * @param key
     */
    protected void getRelevanceKeys(String key){
        // Pending requests are cancelled before each new suggestion lookup, so only the latest
        // typed key has a request in flight from this call.
        if(searchAppPresenter != null){
            if(!StringUtils.isBlank(key)){
                searchAppPresenter.cancelAllRequest();
                searchAppPresenter.getSearchRelevance(key);
            }
        }
    }

    /**
     * 获取搜索结果
     * @param type
     * @param key
     */
    protected void getSearchResult(int type , String key){
        if(searchAppPresenter != null){
            if(!StringUtils.isBlank(key)){
                // The type code is passed through unchanged; the subclasses use 0 for a new search
                // and 2 for the next page.
                searchAppPresenter.searchKeyWords(type , key);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        searchAppPresenter.cancelAllRequest();
    }
}

/*
 * Paged search result list for one keyword. setSearchKey stores the key, clears old rows and asks
 * for page 0. initView repeats that request, so a key set before the view exists is not lost.
 * Load-more asks with type 2 and the same key. bindSearchApp adds each page and ends paging once
 * the adapter holds as many items as getDataCount reports. The empty-state text follows the
 * loading state and then the item count.
 */
package com.bratavio.rabbit.app.ui.search;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.uibean.SearchAppNetResult;

/**
 * description :搜索结果
 */
public class SearchResultFragment extends BasicSearchAppFragment{

    /** 当前搜索的关键词  */
    private String searchKey;
    /** 空视图  */
    private TextView searchResultEmptyView;

    public static SearchResultFragment newInstance(){
        return new SearchResultFragment();
    }

    @Override
    protected void initView(Bundle saveInstance) {
        super.initView(saveInstance);
        searchResultEmptyView = (TextView)findViewById(R.id.tutu_search_result_empty_view);
        // Starts in the loading state and requests the first page for any key already stored by
        // setSearchKey.
        setLoadingStatus(0);
        getSearchResult(0 , searchKey);
    }

    @Override
    protected void setLoadingStatus(int loadingStatus) {
        super.setLoadingStatus(loadingStatus);
        if(searchResultEmptyView != null){
            // The empty-state text shows only in loaded state 2; bindSearchApp then sets it again
            // from the actual item count.
            searchResultEmptyView.setVisibility(loadingStatus == 2
                    ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_search_result_layout;
    }

    public void setSearchKey(String searchKey){
        this.searchKey = searchKey;
        // Old results are cleared only once the views exist; the request below is skipped until
        // initView creates the presenter.
        if(recyclerViewAdapter != null){
            recyclerViewAdapter.clearAdapterData();
            recyclerView.scrollToPosition(0);
        }
        getSearchResult(0 , searchKey);
    }

    @Override
    public void showSearchProgress() {
        setLoadingStatus(0);
    }

    @Override
    public void bindSearchApp(SearchAppNetResult result) {
        setLoadingStatus(2);
        // Page 1 closes the pull header and drops earlier rows, so a new keyword replaces rather
        // than extends the list.
        if(result.getCurrentPage() == 1){
            ptrClassicFrameLayout.refreshComplete();
            if(recyclerViewAdapter.getItemCount() > 0){
                recyclerViewAdapter.removeAllData();
            }
        }
        if(result.getResultHelperList().size() > 0){
            recyclerViewAdapter.addAdapterData(result.getResultHelperList());
        }
        mLoadMoreWrapper.setLoadMoreStatusNormal();
        // Paging stops once the loaded rows reach the server total; for example, with a total of
        // 45, 40 rows keep load-more enabled and 45 rows turn it off.
        if(recyclerViewAdapter.getAdapterList().size() >= result.getDataCount()){
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
        }
        // This runs after setLoadingStatus(2) has shown the empty view, and hides it again
        // whenever rows are present.
        searchResultEmptyView.setVisibility(recyclerViewAdapter.getItemCount() <= 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void getSearchAppError(String msg) {
        showLoadListError(msg);
    }

    @Override
    public void onRetry(Object tag) {
        // Retry starts again from a fresh search (type 0) with the current key.
        getSearchResult(0 , searchKey);
    }

    @Override
    public void onLoadMoreRequested() {
        // Type 2 asks for the next page of the same key.
        getSearchResult(2 , searchKey);
    }

    @Override
    public void showError(String msg) {
        super.showError(msg);
    }

    @Override
    public String getFragmentTag() {
        return "SearchResultFragment";
    }
}

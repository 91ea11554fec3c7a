/*
 * Live keyword suggestion list shown while the user types. newInstance always returns one shared
 * instance. setInputKey stores each typed key and asks for suggestions. If the view is not ready
 * yet, initView repeats the request with the stored key. bindRelevance replaces the list with each
 * non-empty result, and tapping a row searches the keyword shown in that row.
 */
package com.bratavio.rabbit.app.ui.search;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.aizhi.android.utils.StringUtils;
import com.aizhi.recylerview.adapter.base.ViewHolder;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.uibean.SearchAppNetResult;
import com.bratavio.rabbit.market.activity.TutuSearchActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * description :搜索联想
 */
public class SearchRelevanceFragment extends BasicSearchAppFragment{

    /**
     * Created lazily, with a double check under a class lock, and reused by every newInstance
     * call.
     */
    private static SearchRelevanceFragment fragment;
    /** 当前输入  */
    private String currentKey;

    public static SearchRelevanceFragment newInstance(){
        if(fragment == null){
            synchronized (SearchRelevanceFragment.class){
                if(fragment == null){
                    fragment = new SearchRelevanceFragment();
                }
            }
        }
        return fragment;
    }

    /**
     * 设置当前输入，根据实时输入获取联想
     * @param key
     */
    public void setInputKey(String key){
        this.currentKey = key;
        // Before initView the presenter is null and this request is skipped; initView then repeats
        // it with currentKey.
        getRelevanceKeys(key);
        if(recyclerView != null){
            // The list jumps to the top for each new key so that the first suggestions are in
            // view.
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    protected void initView(Bundle saveInstance) {
        super.initView(saveInstance);
        // Suggestions are not paged, so load-more is switched off and the list is marked loaded
        // (code 2) right away.
        mLoadMoreWrapper.setLoadMoreStatusEmpty();
        setLoadingStatus(2);
        if(!StringUtils.isBlank(currentKey)){
            getRelevanceKeys(currentKey);
        }
    }

    /**
     * 清除联想
     */
    public void clearRelevance(){
        // Both are null before initView, so calling this early does nothing.
        if(mLoadMoreWrapper != null && recyclerViewAdapter != null){
            recyclerViewAdapter.clearAdapterData();
            mLoadMoreWrapper.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(View view, ViewHolder holder, int position) {
        super.onItemClick(view, holder, position);
        if(holder.getItemViewType() == R.layout.tutu_search_relevance_item_layout){
            MobclickAgent.onEvent(getActivity().getApplicationContext() ,  "tutu3_event_38");
            ((TutuSearchActivity)getActivity()).searchKeyWord(
                    ((TextView)holder.getView(R.id.tutu_search_relevance_item_keyword))
                            .getText().toString());
        }
    }

    @Override
    public void showRelevanceProgress() {
        // Old suggestions are removed as soon as a new lookup starts, so rows for a previous key
        // are not shown.
        recyclerViewAdapter.removeAllData();
        mLoadMoreWrapper.notifyDataSetChanged();
    }

    @Override
    public void getRelevanceError(String msg) {
        // On error the list is only emptied; no error view is shown.
        recyclerViewAdapter.removeAllData();
    }

    @Override
    public void bindRelevance(SearchAppNetResult result) {
        setLoadingStatus(2);
        // An empty result leaves the adapter as it is; a non-empty one replaces all rows through
        // setAdapterData.
        if(result.getResultHelperList().size() > 0){
            recyclerViewAdapter.setAdapterData(result.getResultHelperList());
            mLoadMoreWrapper.notifyDataSetChanged();
        }
    }

    @Override
    public String getFragmentTag() {
        return "SearchRelevanceFragment";
    }
}

/*
 * Runs two kinds of app search for an ISearchAppView: keyword suggestions ("relevance") and paged
 * search results, 30 per page. postServerNet chooses the request from param[0]. Each request kind
 * has its own listener, made by createRelevanceModelListener or createSearchKeyWordsModelListener,
 * which parses the JSON and calls the matching bind or error method on the view. Only the result
 * path pages. It shares the model's currentPage with its listener, which steps the counter back
 * when a load fails.
 */
package com.bratavio.rabbit.app.mvp.model;

import android.app.Activity;

import com.aizhi.android.debug.LogUtils;
import com.aizhi.android.utils.StringUtils;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.common.bean.ListAppBean;
import com.bratavio.rabbit.app.common.bean.SearchRelevanceHelper;
import com.bratavio.rabbit.app.mvp.view.ISearchAppView;
import com.bratavio.rabbit.app.network.TutuNetApi;
import com.bratavio.rabbit.app.uibean.SearchAppNetResult;
import com.bratavio.rabbit.common.mvp.model.AbsBaseModel;
import com.bratavio.rabbit.common.mvp.model.AbsModelListener;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchAppModel extends AbsBaseModel{
    public static final String MODEL_TYPE_RELEVANCE = "search_relevance";
    public static final String MODEL_TYPE_RESULT = "search_result";
    private Activity activity;
    /**
     * Page of the last result request. Suggestion requests leave it unchanged.
     */
    private int currentPage;

    public SearchAppModel(Activity activity){
        this.activity = activity;
    }
    /**
     * For MODEL_TYPE_RELEVANCE, param[1] is the typed text. For MODEL_TYPE_RESULT, param[1] is a
     * reset flag and param[2] is the keyword. Any other type sends nothing, and an empty array
     * reports app_error.
     */
    @Override
    public void postServerNet(CompositeDisposable compositeDisposable, AbsModelListener netCall, String... param) {
        if (param.length >= 1){
            String type = param[0];
            if (StringUtils.isEquals(type,MODEL_TYPE_RELEVANCE)){
                TutuNetApi.getTutuNetApi().getSearchRelevance(param[1],compositeDisposable,netCall);
            }else if (StringUtils.isEquals(type,MODEL_TYPE_RESULT)){
                // A new search passes "0" to start at page 1. Otherwise the counter moves on, so
                // the pages go 1, 2, 3 while the user loads more results for the same keyword.
                currentPage += 1;
                if (StringUtils.isEquals(param[1],"0")){
                    currentPage = 1;
                }
                TutuNetApi.getTutuNetApi().searchKeyWords(param[2],currentPage,30,compositeDisposable,netCall);
            }
        }else {
            netCall.onFail(R.string.app_error);
        }
    }

    /**
     * The listener passed to postServerNet must match the request type: this one for
     * MODEL_TYPE_RESULT, the relevance one for MODEL_TYPE_RELEVANCE. Each one parses a different
     * reply shape.
     */
    public AbsModelListener createSearchKeyWordsModelListener(ISearchAppView searchAppView){
        return new OnSearchKeyWordsModelListener(searchAppView);
    }

    public AbsModelListener createRelevanceModelListener(ISearchAppView searchAppView){
        return new OnSearchRelevanceModelListener(searchAppView);
    }

    /**
     * Parses a suggestion reply and reports it through bindRelevance or getRelevanceError. The
     * view is held weakly, so a late reply to a closed screen is ignored.
     */
    class OnSearchRelevanceModelListener extends AbsModelListener<SearchAppNetResult>{
        private WeakReference<ISearchAppView> weakReference;

        public OnSearchRelevanceModelListener(ISearchAppView searchAppView){
            weakReference = new WeakReference<>(searchAppView);
        }
        @Override
        public SearchAppNetResult interpretingData(JSONObject jsonObject) {
            SearchAppNetResult searchAppNetResult = null;
            if (jsonObject != null){
                searchAppNetResult = new SearchAppNetResult();
                LogUtils.e(jsonObject.toString());
                // Here dataList holds plain strings, and each one becomes one
                // SearchRelevanceHelper in server order. A missing list gives an empty result, not
                // null.
                JSONArray jsonArray = jsonObject.optJSONArray("dataList");
                if (jsonArray != null){
                    for (int i = 0; i < jsonArray.length();i++){
                        SearchRelevanceHelper searchRelevanceHelper = new SearchRelevanceHelper();
                        String searchItem = jsonArray.optString(i);
                        searchRelevanceHelper.setKeyWords(searchItem);
                        searchAppNetResult.addHelper(searchRelevanceHelper);
                    }
                }
            }
            return searchAppNetResult;
        }

        @Override
        protected void onBindData(int resultCode, SearchAppNetResult bean, String msg, int msgId) {
            ISearchAppView searchAppView = weakReference.get();
            if (searchAppView != null){
                if (resultCode == 1 && bean != null){
                    searchAppView.bindRelevance(bean);
                }else {
                    if (msgId != -1){
                        searchAppView.getRelevanceError(searchAppView.getContext().getString(msgId));
                    }else {
                        searchAppView.getRelevanceError(msg);
                    }
                }
            }
        }
    }
    /**
     * Parses one page of search results and reports it through bindSearchApp or getSearchAppError.
     * It holds the view weakly.
     */
    class OnSearchKeyWordsModelListener extends AbsModelListener<SearchAppNetResult>{
        private WeakReference<ISearchAppView> weakReference;

        public OnSearchKeyWordsModelListener(ISearchAppView searchAppView){
            weakReference = new WeakReference<>(searchAppView);
        }
        @Override
        public SearchAppNetResult interpretingData(JSONObject jsonObject) {
            SearchAppNetResult netResult = null;
            if (jsonObject != null){
                netResult = new SearchAppNetResult();
                // Page fields are read as strings with defaults, so absent fields give page 1,
                // count 0 and 0 total pages. The three setters run in order inside one try block.
                // If one value does not parse as an integer, that setter and the ones after it are
                // skipped.
                String curPage = jsonObject.optString("currentPage","1");
                String dataCount = jsonObject.optString("dataCount","0");
                String tPage = jsonObject.optString("totalPage","0");
                try{
                    netResult.setCurrentPage(Integer.parseInt(curPage));
                    netResult.setDataCount(Integer.parseInt(dataCount));
                    netResult.setTotalPage(Integer.parseInt(tPage));
                }catch (Exception e){

                }
                JSONArray jsonArray = jsonObject.optJSONArray("dataList");
                if (jsonArray != null && jsonArray.length() > 0){
                    for (int i = 0; i < jsonArray.length();i++){
                        JSONObject appJson = jsonArray.optJSONObject(i);
                        // Entries that are not objects are skipped, so the result can hold fewer
                        // apps than dataList has entries.
                        if (appJson != null){
                            ListAppBean listAppBean = new ListAppBean(activity);
                            listAppBean.formatJson(appJson);
                            netResult.addHelper(listAppBean);
                        }
                    }
                }
            }
            return netResult;
        }

        @Override
        protected void onBindData(int resultCode, SearchAppNetResult bean, String msg, int msgId) {
            ISearchAppView searchAppView = weakReference.get();
            if (searchAppView != null){
                if (resultCode == 1 && bean != null){
                    searchAppView.bindSearchApp(bean);
                }else {
                    // Rolls back the increment made for this request and keeps the counter at 1 or
                    // more, so the next load-more asks for the failed page again. A failure on
                    // page 2 leaves the counter at 1, and the next call asks for page 2.
                    currentPage -= 1;
                    currentPage = Math.max(1,currentPage);
                    // -1 means no resource id was supplied, so the raw server message is shown.
                    if (msgId != -1){
                        searchAppView.getSearchAppError(searchAppView.getContext().getString(msgId));
                    }else {
                        searchAppView.getSearchAppError(msg);
                    }
                }
            }
        }
    }
}

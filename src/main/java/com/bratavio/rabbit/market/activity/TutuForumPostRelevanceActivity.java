/*
 * Lets the user pick an app to link to a forum post from one list, which shows either their
 * collected apps or app search results, and hands the chosen app back to the caller. The screen
 * starts in collection mode. Tapping the search bar opens TutuForumSearchActivity with request
 * code 72, and the key that comes back switches to search mode, or back to collection mode when
 * the key is blank. Retry, pull-to-refresh and load-more all branch on pageState and pass 0, 1 or
 * 2 to the matching presenter. Both presenters fill the same adapter and load-more footer, so
 * every mode switch cancels both presenters' requests and clears the list first.
 */
package com.bratavio.rabbit.market.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.aizhi.android.utils.StringUtils;
import com.aizhi.android.utils.ToastUtils;
import com.aizhi.pulllist.widget.PtrFrameLayout;
import com.aizhi.recylerview.adapter.base.ViewHolder;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.common.bean.ListAppBean;
import com.bratavio.rabbit.app.mvp.presenter.CollectPresenter;
import com.bratavio.rabbit.app.mvp.presenter.SearchAppPresenter;
import com.bratavio.rabbit.app.mvp.view.ICollectView;
import com.bratavio.rabbit.app.mvp.view.ISearchAppView;
import com.bratavio.rabbit.app.ui.widget.view.DrawableCenterTextView;
import com.bratavio.rabbit.app.uibean.CollectNetResult;
import com.bratavio.rabbit.app.uibean.SearchAppNetResult;

/*
 *	兔兔论坛 帖子关联app页界面
 */
public class TutuForumPostRelevanceActivity extends TutuBaseListActivity implements View.OnClickListener, ICollectView,
        ISearchAppView {

    private CollectPresenter collectPresenter;
    private DrawableCenterTextView searchKeyView;
    /**
     * Read by retry, refresh and load-more to choose a presenter; changed only in
     * onActivityResult.
     */
    private int pageState = 0; // 0-收藏列表，1-搜索结果
    private SearchAppPresenter searchAppPresenter;
    /**
     * Null until a search key comes back and "" after a blank one; it is passed to the search
     * screen so its input starts with the current key.
     */
    private String searchKey; //搜索key
    /**
     * Heading shown only in collection mode.
     */
    private View collectTitleView;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        collectPresenter = new CollectPresenter(this, this);
        searchAppPresenter = new SearchAppPresenter(this, this);

        findViewById(R.id.tutu_forum_post_relevance_widget_back).setOnClickListener(this);
        collectTitleView = findViewById(R.id.tutu_forum_post_relevance_collect_title);
        collectTitleView.setVisibility(View.VISIBLE);
        searchKeyView = (DrawableCenterTextView) findViewById(R.id.tutu_forum_post_relevance_search);
        searchKeyView.setOnClickListener(this);

        // Status 0 is the same status getCollectListProgress sets, so the list shows as loading
        // before the first collection response arrives.
        setLoadingStatus(0);
        collectPresenter.getAppCollectList(0);
    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_forum_post_relevance_layout;
    }

    @Override
    public void setRecyclerViewLayoutManager() {
        recyclerView.setLayoutManager(getDefaultLayoutManager());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_forum_post_relevance_widget_back) {
            finish();
        } else if (v.getId() == R.id.tutu_forum_post_relevance_search){
            // The pre-filled key is returned through onActivityResult under request code 72.
            TutuForumSearchActivity.StartTutuForumSearchActivity(TutuForumPostRelevanceActivity.this,searchKey);
        }
    }

    @Override
    public void onItemClick(View view, ViewHolder holder, int position) {
        // Only app rows answer a tap; the cast below relies on rows of this layout holding a
        // ListAppBean.
        if (holder.getItemViewType() == R.layout.tutu_app_list_item_layout) {
            // 选择关联app的时候返回到原页面
            final ListAppBean appBean = (ListAppBean) recyclerViewAdapter.getAdapterList().get(position);
            Intent intent = new Intent();
            // The caller reads the picked app under "extra_app", in its result for request code
            // 71.
            intent.putExtra("extra_app",appBean);
            setResult(Activity.RESULT_OK,intent);
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish() so the slide-out animation replaces the default exit
        // animation.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        System.gc();
    }

    /**
     * 加载app列表
     *
     * @param activity
     */
    public static void StartTutuForumRelevanceActivity(Activity activity) {
        Intent intent = new Intent(activity, TutuForumPostRelevanceActivity.class);
        // 71 is the request code the caller's onActivityResult receives with the chosen app.
        activity.startActivityForResult(intent, 71);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void onRetry(Object tag) {
        super.onRetry(tag);
        // Retry repeats the initial load (code 0) of whichever list the page is showing.
        if (pageState == 0){
            collectPresenter.getAppCollectList(0);
        } else {
            searchAppPresenter.searchKeyWords(0,searchKey);
        }
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Pull-to-refresh asks the current mode's presenter with code 1.
        if (pageState == 0){
            collectPresenter.getAppCollectList(1);
        } else {
            searchAppPresenter.searchKeyWords(1,searchKey);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        super.onLoadMoreRequested();
        // Load-more asks the current mode's presenter with code 2.
        if (pageState == 0){
            collectPresenter.getAppCollectList(2);
        } else {
            searchAppPresenter.searchKeyWords(2,searchKey);
        }
    }

    /*********
     * 收藏列表
     **************************************************************************/

    @Override
    public void getCollectListProgress() {
        setLoadingStatus(0);
    }

    @Override
    public void getCollectListError(String errorStr) {
        ToastUtils.createToast().show(getContext(), errorStr);
        // If rows are already shown, the failure came from a refresh or a next page: a running
        // refresh is ended, otherwise the footer is marked failed; with an empty list the whole
        // page gets status 1.
        if (recyclerViewAdapter.getItemCount() > 0) {
            if (!ptrClassicFrameLayout.isRefreshing()) {
                mLoadMoreWrapper.setLoadMoreStatusFailed();
            } else {
                ptrClassicFrameLayout.refreshComplete();
            }
        } else {
            setLoadingStatus(1);
        }
    }

    @Override
    public void bindCollectData(CollectNetResult netResult) {
        setLoadingStatus(2);
        // Page 1 answers the first load or a refresh, so the old rows are removed to stop the
        // fresh page from being appended to them.
        if (netResult.getCurrentPage() == 1) {
            ptrClassicFrameLayout.refreshComplete();
            if (recyclerViewAdapter.getItemCount() > 0) {
                recyclerViewAdapter.removeAllData();
            }
        }
        if (netResult.getCollectList().size() > 0) {
            recyclerViewAdapter.addAdapterData(netResult.getCollectList());
        }
        mLoadMoreWrapper.setLoadMoreStatusNormal();
        // The footer stops offering more once the list has under 30 rows in total, or holds every
        // row the server counts. With 18 rows it stops; with 30 of 75 it continues; with 90 of 90
        // it stops.
        if (recyclerViewAdapter.getAdapterList().size() < 30 ||
                recyclerViewAdapter.getAdapterList().size() >= netResult.getDataCount()) {
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
        }
    }

    @Override
    public void saveCollectProgress() {

    }

    @Override
    public void saveCollectError(String errorStr) {

    }

    @Override
    public void saveCollectSuccess(String successStr) {

    }


    @Override
    public void showSyncCollectProgress() {

    }

    @Override
    public void syncCollectError(String errorStr) {

    }

    @Override
    public void syncCollectSuccess() {

    }

    /********************************搜索app列表*************************************************************/

    @Override
    public void showRelevanceProgress() {

    }

    @Override
    public void getRelevanceError(String errorStr) {

    }

    @Override
    public void bindRelevance(SearchAppNetResult searchAppNetResult) {

    }

    @Override
    public void showSearchProgress() {
        // Clears the rows first so the previous list does not stay under the loading state.
        recyclerViewAdapter.clearAdapterData();
        setLoadingStatus(0);
    }

    @Override
    public void getSearchAppError(String errorStr) {
        ToastUtils.createToast().show(getContext(), errorStr);
        // Same branching as getCollectListError: end the refresh, mark the footer failed, or show
        // page status 1 when nothing is listed.
        if (recyclerViewAdapter.getItemCount() > 0) {
            if (!ptrClassicFrameLayout.isRefreshing()) {
                mLoadMoreWrapper.setLoadMoreStatusFailed();
            } else {
                ptrClassicFrameLayout.refreshComplete();
            }
        } else {
            setLoadingStatus(1);
        }
    }

    @Override
    public void bindSearchApp(SearchAppNetResult searchAppNetResult) {
        setLoadingStatus(2);
        // Page 1 replaces the current rows instead of adding to them.
        if (searchAppNetResult.getCurrentPage() == 1) {
            ptrClassicFrameLayout.refreshComplete();
            if (recyclerViewAdapter.getItemCount() > 0) {
                recyclerViewAdapter.removeAllData();
            }
        }
        if (searchAppNetResult.getResultHelperList().size() > 0) {
            recyclerViewAdapter.addAdapterData(searchAppNetResult.getResultHelperList());
        }
        mLoadMoreWrapper.setLoadMoreStatusNormal();
        // Unlike the collection list there is no 30-row limit; loading more stops only when the
        // adapter holds dataCount rows.
        if (recyclerViewAdapter.getAdapterList().size() >= searchAppNetResult.getDataCount()) {
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the search screen's result is handled. Its back button finishes without setting a
        // result, so data is null and the current mode is kept.
        if (data != null && requestCode == 72) {
            String newSearchKey = data.getStringExtra("forum_search_key");
            // A non-blank key switches the page to search mode with that key as its label and
            // starts a fresh search (code 0).
            if (!StringUtils.isBlank(newSearchKey)) {
                this.searchKey = newSearchKey;
                recyclerViewAdapter.clearAdapterData();
                collectTitleView.setVisibility(View.GONE);
                // Cancelling both presenters keeps a late response from the previous mode from
                // binding into the new list.
                collectPresenter.cancelAllRequest();
                searchKeyView.setText(newSearchKey);
                searchAppPresenter.cancelAllRequest();
                searchAppPresenter.searchKeyWords(0, newSearchKey);
                pageState = 1;
            } else {
                // A blank key, for example from searching an empty input, restores the hint, the
                // heading and the collection list.
                pageState = 0;
                searchKey = "";
                searchKeyView.setText(R.string.forum_post_relevance_search_hint);
                recyclerViewAdapter.clearAdapterData();
                collectTitleView.setVisibility(View.VISIBLE);
                searchAppPresenter.cancelAllRequest();
                collectPresenter.cancelAllRequest();
                collectPresenter.getAppCollectList(0);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending requests are cancelled so no presenter callback reaches a destroyed activity.
        searchAppPresenter.cancelAllRequest();
        collectPresenter.cancelAllRequest();
    }
}

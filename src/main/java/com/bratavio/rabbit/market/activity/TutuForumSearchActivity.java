/*
 * Lets the user type an app search key, suggests related keywords while they type, and returns the
 * chosen key to the caller instead of running the search here. Each text change clears the list
 * and, for non-blank input, asks the presenter for related keywords, which then replace the list
 * contents. The keyboard search action, the search button and a tapped suggestion all end in
 * startSearch. startSearch puts the key under "forum_search_key", sets RESULT_OK and finishes.
 * Pull-to-refresh is blocked, and the full search callbacks are left empty.
 */
package com.bratavio.rabbit.market.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.aizhi.android.utils.StringUtils;
import com.aizhi.pulllist.widget.PtrFrameLayout;
import com.aizhi.recylerview.adapter.base.ViewHolder;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.common.bean.SearchRelevanceHelper;
import com.bratavio.rabbit.app.mvp.presenter.SearchAppPresenter;
import com.bratavio.rabbit.app.mvp.view.ISearchAppView;
import com.bratavio.rabbit.app.uibean.SearchAppNetResult;

/*
 *	兔兔论坛 app搜索页界面
 */
public class TutuForumSearchActivity extends TutuBaseListActivity implements View.OnClickListener, ISearchAppView {

    private EditText searchInput;
    /**
     * Key from the caller, possibly null; it pre-fills the input.
     */
    private String currentKey;
    /**
     * Suggestion area, visible only while the input is not blank.
     */
    private View relevanceView;
    //搜索相关
    private SearchAppPresenter searchAppPresenter;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        if (getIntent() != null) {
            currentKey = getIntent().getStringExtra("extra_search_key");
        }
        searchAppPresenter = new SearchAppPresenter(this, this);
        searchInput = (EditText) findViewById(R.id.tutu_forum_search_input);
        relevanceView = findViewById(R.id.tutu_forum_search_relevance_layout);

        findViewById(R.id.tutu_forum_search_widget_back).setOnClickListener(this);
        findViewById(R.id.tutu_forum_search_widget_search).setOnClickListener(this);
        // Status 2, the one set after suggestions bind, so no loading state is shown before
        // typing.
        setLoadingStatus(2);
        relevanceView.setVisibility(View.GONE);
        searchInput.addTextChangedListener(searchWatcher);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is consumed; any other action returns false and keeps
                // its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The keyboard is hidden before the screen finishes.
                    setKeyBroadHid(searchInput.getWindowToken());
                    recyclerViewAdapter.clearAdapterData();
                    // A blank input is still returned, and the caller treats it as going back to
                    // its collection list.
                    startSearch(searchInput.getText().toString());
                    return true;
                }
                return false;
            }
        });

        // 键入默认内容
        if (!StringUtils.isEmpty(currentKey)) {
            // The watcher is attached before this setText, so pre-filling fires onTextChanged and
            // loads suggestions for the passed key right away.
            searchInput.setText(currentKey);
            searchInput.setSelection(currentKey.length());
        }
    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_forum_search_app_layout;
    }

    @Override
    public void setRecyclerViewLayoutManager() {
        recyclerView.setLayoutManager(getDefaultLayoutManager());
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // 屏蔽dofresh
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_forum_search_widget_back) {
            finish();
        } else if (v.getId() == R.id.tutu_forum_search_widget_search) {
            recyclerViewAdapter.clearAdapterData();
            startSearch(searchInput.getText().toString());
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        System.gc();
    }

    /**
     * 加载app列表
     * 72 为搜索
     */
    public static void StartTutuForumSearchActivity(Activity activity, String currentKey) {
        Intent intent = new Intent(activity, TutuForumSearchActivity.class);
        intent.putExtra("extra_search_key", currentKey);
        // 72 must match the request code checked in the caller's onActivityResult.
        activity.startActivityForResult(intent, 72);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * 相关app列表
     */
    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The list is cleared on every change, so old suggestions vanish even when the new
            // text is blank.
            recyclerViewAdapter.clearAdapterData();
            if (!StringUtils.isBlank(searchInput.getText().toString())) {
                relevanceView.setVisibility(View.VISIBLE);
                searchAppPresenter.getSearchRelevance(searchInput.getText().toString());
            } else {
                relevanceView.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public void showRelevanceProgress() {
        setLoadingStatus(0);
    }

    @Override
    public void getRelevanceError(String errorStr) {
        // Only the loading status is reset; the list stays as onTextChanged left it, which is
        // empty.
        setLoadingStatus(2);
    }

    @Override
    public void bindRelevance(SearchAppNetResult searchAppNetResult) {
        setLoadingStatus(2);
        // An empty result leaves the list empty; otherwise the suggestions replace the rows and
        // the display updates through mLoadMoreWrapper.
        if (searchAppNetResult.getResultHelperList().size() > 0) {
            recyclerViewAdapter.setAdapterData(searchAppNetResult.getResultHelperList());
            mLoadMoreWrapper.notifyDataSetChanged();
        }
    }


    /********************************
     * 搜索app列表
     *************************************************************/

    @Override
    public void showSearchProgress() {

    }

    @Override
    public void getSearchAppError(String errorStr) {

    }

    @Override
    public void bindSearchApp(SearchAppNetResult searchAppNetResult) {

    }

    @Override
    public void onItemClick(View view, ViewHolder holder, int position) {
        super.onItemClick(view, holder, position);
        // Only suggestion rows start a search, and the base class handles the click first.
        if (holder.getItemViewType() == R.layout.tutu_search_relevance_item_layout) {
            // Any exception from the lookup or the cast is swallowed, so a failed tap does
            // nothing.
            try {
                if (recyclerViewAdapter.getAdapterList().size() >= position) {
                    SearchRelevanceHelper relevanceHelper = (SearchRelevanceHelper) recyclerViewAdapter.getAdapterList().get(position);
                    startSearch(relevanceHelper.getKeyWords());
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 搜索app
     *
     * @param keyword
     */
    private void startSearch(String keyword) {
        // Only the key is returned; the caller runs the search with it and switches to search
        // mode.
        Intent intent = new Intent();
        intent.putExtra("forum_search_key", keyword);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending suggestion requests so their callbacks do not run after the screen is
        // gone.
        searchAppPresenter.cancelAllRequest();
    }
}

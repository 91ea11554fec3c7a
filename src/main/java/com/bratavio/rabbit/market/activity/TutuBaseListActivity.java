/*
 * Abstract base for list screens that wires a loading view, a pull-to-refresh frame and a
 * RecyclerView, then wraps one list adapter in header/footer and load-more layers. initView finds
 * the views, asks the subclass for a layout manager and then builds the adapter chain, so the
 * layout must contain the three view ids it looks up. Item clicks are mapped back through the
 * header count to the inner adapter's list and routed by view type to a detail, category or
 * forum-thread screen. The refresh, retry and load-more callbacks are left empty here, so they do
 * nothing unless a subclass overrides them.
 */
package com.bratavio.rabbit.market.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aizhi.android.activity.base.BaseActivity;
import com.aizhi.android.utils.StatusBarUtil;
import com.aizhi.pulllist.widget.PtrDefaultHandler;
import com.aizhi.pulllist.widget.PtrFrameLayout;
import com.aizhi.pulllist.widget.PtrHandler;
import com.aizhi.recylerview.adapter.MultiItemTypeAdapter;
import com.aizhi.recylerview.adapter.base.ViewHolder;
import com.aizhi.recylerview.adapter.wrapper.HeaderAndFooterWrapper;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.common.ForumPostListHelper;
import com.bratavio.rabbit.app.common.bean.ClassifyItemHelper;
import com.bratavio.rabbit.app.common.bean.ListAppBean;
import com.bratavio.rabbit.app.ui.adapter.main.MainListAdapter;
import com.bratavio.rabbit.app.ui.dialog.DialogFactory;
import com.bratavio.rabbit.app.ui.widget.view.AizhiLoadMoreWrapper;
import com.bratavio.rabbit.app.ui.widget.view.PtrHTFrameLayout;
import com.bratavio.rabbit.app.view.TutuLoadingView;
import com.umeng.message.PushAgent;

public abstract class TutuBaseListActivity extends BaseActivity implements TutuLoadingView.OnRetryClickListener, MultiItemTypeAdapter.OnItemClickListener, PtrHandler, AizhiLoadMoreWrapper.OnLoadMoreListener {

    protected RecyclerView recyclerView;
    /**
     * Middle adapter layer; its header count is subtracted in onItemClick to turn a RecyclerView
     * position into an index in the inner list.
     */
    protected HeaderAndFooterWrapper carouseAdAdapterWrapper;
    protected MainListAdapter recyclerViewAdapter;
    protected DialogFactory dialogFactory;
    /**
     * Outermost adapter, the one actually set on the RecyclerView, so data changes are notified
     * through it.
     */
    protected AizhiLoadMoreWrapper mLoadMoreWrapper;
    protected PtrHTFrameLayout ptrClassicFrameLayout;
    protected TutuLoadingView loadingView;

    @Override
    public void initConfigure(Bundle savedInstanceState) {
        super.initConfigure(savedInstanceState);
        PushAgent.getInstance(getApplicationContext()).onAppStart();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        StatusBarUtil.setLightMode(this);
        dialogFactory = new DialogFactory(getSupportFragmentManager());
        loadingView = (TutuLoadingView) findViewById(R.id.tutu_loading_layout);
        loadingView.setOnRetryClickListener(this);
        ptrClassicFrameLayout = (PtrHTFrameLayout) findViewById(R.id.tutu_main_refresh_view);
        recyclerView = (RecyclerView) findViewById(R.id.tutu_main_pull_list);
        recyclerView.setHasFixedSize(true);
        // Runs before initAdapter so the list has a layout manager before an adapter is attached;
        // both depend on the findViewById calls above having run first.
        setRecyclerViewLayoutManager();
        initAdapter();

    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Delegates to the library's default pull-down check; the country list subclass overrides
        // this to return false.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {

    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Returning false leaves long clicks unconsumed.
        return false;
    }

    /**
     * Builds the chain MainListAdapter, then HeaderAndFooterWrapper, then AizhiLoadMoreWrapper,
     * and attaches the outer one; the frame's own load-more is disabled so paging is driven only
     * through the wrapper's listener.
     */
    public void initAdapter() {
        recyclerViewAdapter = new MainListAdapter(getApplicationContext());
        recyclerViewAdapter.setOnItemClickListener(this);
        carouseAdAdapterWrapper = new HeaderAndFooterWrapper(recyclerViewAdapter);
        mLoadMoreWrapper = new AizhiLoadMoreWrapper(carouseAdAdapterWrapper);
        mLoadMoreWrapper.setLoadMoreView(R.layout.tutu_pull_load_more_layout);
        recyclerView.setAdapter(mLoadMoreWrapper);
        mLoadMoreWrapper.setLoadMoreStatusEmpty();
        ptrClassicFrameLayout.setPtrHandler(this);
        ptrClassicFrameLayout.disableWhenHorizontalMove(true);// 解决横向滑动冲突
        ptrClassicFrameLayout.setLoadMoreEnable(false);
        mLoadMoreWrapper.setOnLoadMoreListener(this);
        mLoadMoreWrapper.setLoadMoreStatusEmpty();
    }

    /**
     * Returns the application context rather than this activity.
     */
    public Context getContext() {
        return getApplicationContext();
    }

    /**
     * Status 0 shows the loading view, 1 switches it to its failed state and 2 dismisses it; the
     * refresh frame is visible only for 2, so any other value hides it and leaves the loading view
     * as it was.
     */
    protected void setLoadingStatus(int status) {
        ptrClassicFrameLayout.setVisibility(status == 2 ? View.VISIBLE : View.GONE);
        switch (status) {
            case 0:
                loadingView.show();
                break;
            case 1:
                loadingView.setLoadingFailed();
                break;
            case 2:
                loadingView.dismiss();
                break;
        }
    }

    /**
     * Called from initView before initAdapter; implementations must set a layout manager on
     * recyclerView.
     */
    public abstract void setRecyclerViewLayoutManager();

    public RecyclerView.LayoutManager getDefaultLayoutManager() {
        return new LinearLayoutManager(getApplicationContext());
    }

    @Override
    public void onItemClick(View view, ViewHolder holder, int position) {
        // Positions include header rows, so the header count is subtracted and clamped at 0; with
        // 2 headers, position 5 gives index 3 and position 1 gives 0.
        int pos = Math.max(0, position - carouseAdAdapterWrapper.getHeadersCount());
        // View types here are layout resource ids, and a view type matching none of the three
        // branches does nothing.
        if (holder.getItemViewType() == R.layout.tutu_app_list_item_layout) {
            final ListAppBean appBean = (ListAppBean) recyclerViewAdapter.getAdapterList().get(pos);
            TutuAppDetailActivity.startAppDetailActivity(TutuBaseListActivity.this, holder.getView(R.id.tutu_app_list_item_icon), appBean);
        } else if (holder.getItemViewType() == R.layout.tutu_classify_list_item_layout) {
            // Category rows take their data from the holder's tag, not from the adapter list.
            final ClassifyItemHelper classifyItemHelper = (ClassifyItemHelper) holder.getTag();
            TutuListAppActivity.startAppListActivity(TutuBaseListActivity.this, classifyItemHelper.getClassifyName(),
                    classifyItemHelper.getClassifyId(), "code_category");
        } else if (holder.getItemViewType() == R.layout.tutu_forum_list_item_layout) {
            final ForumPostListHelper forumPostListHelper = (ForumPostListHelper) recyclerViewAdapter.getAdapterList().get(pos);
            TutuForumThreadActivity.StartTutuForumThreadActivity(TutuBaseListActivity.this, forumPostListHelper.getTid());
        }
    }

    @Override
    public void onRetry(Object tag) {

    }

    @Override
    public void onLoadMoreRequested() {

    }
}

/*
 * Base list page for fragments that load rows in pages. The views and the adapter chain are built
 * in initView through the two hooks subclasses may override. A presenter answers through bindData,
 * showProgress, hideProgress and showError, and setLoadingStatus then switches between the loading
 * view and the list. Pull to refresh, retry and load more only reach empty hooks here, which
 * subclasses extend to make the request. Item clicks turn a row back into its data and open the
 * matching screen.
 */
package com.bratavio.rabbit.app.ui.main;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aizhi.android.utils.ToastUtils;
import com.aizhi.pulllist.widget.PtrDefaultHandler;
import com.aizhi.pulllist.widget.PtrFrameLayout;
import com.aizhi.pulllist.widget.PtrHandler;
import com.aizhi.recylerview.adapter.MultiItemTypeAdapter;
import com.aizhi.recylerview.adapter.base.ViewHolder;
import com.aizhi.recylerview.adapter.wrapper.HeaderAndFooterWrapper;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.common.ForumPostListHelper;
import com.bratavio.rabbit.app.common.bean.CarouselAdBean;
import com.bratavio.rabbit.app.common.bean.ClassifyItemHelper;
import com.bratavio.rabbit.app.common.bean.ListAppBean;
import com.bratavio.rabbit.app.common.bean.SpecialInfoBean;
import com.bratavio.rabbit.app.mvp.view.FragmentListView;
import com.bratavio.rabbit.app.ui.adapter.advert.CarouseAdAdapter;
import com.bratavio.rabbit.app.ui.adapter.main.MainListAdapter;
import com.bratavio.rabbit.app.ui.basic.AbsUserFragment;
import com.bratavio.rabbit.app.ui.widget.view.AizhiLoadMoreWrapper;
import com.bratavio.rabbit.app.ui.widget.view.PtrHTFrameLayout;
import com.bratavio.rabbit.app.uibean.FragmentListNetBean;
import com.bratavio.rabbit.app.view.TutuLoadingView;
import com.bratavio.rabbit.market.activity.TutuAppDetailActivity;
import com.bratavio.rabbit.market.activity.TutuAppSpecialDetailActivity;
import com.bratavio.rabbit.market.activity.TutuForumThreadActivity;
import com.bratavio.rabbit.market.activity.TutuListAppActivity;
import com.tutu.banner.adapter.IAdapterHelper;
import com.tutu.banner.adapter.MultiLoopPagerAdapter;
import com.tutu.banner.view.TutuBannerViewPager;

/**
 * Shared list page, the fragment twin of TutuBaseListActivity: a pull-to-refresh frame around a
 * RecyclerView, with a loading view in front and a load-more footer. Subclasses ask for pages and
 * fill in the refresh, retry and load-more hooks.
 */
public abstract class BaseListFragment extends AbsUserFragment implements FragmentListView,
        TutuLoadingView.OnRetryClickListener, MultiItemTypeAdapter.OnItemClickListener, PtrHandler,
        AizhiLoadMoreWrapper.OnLoadMoreListener, MultiLoopPagerAdapter.OnLoopPagerItemClickListener {

    protected RecyclerView recyclerView;
    /**
     * Header wrapper around the list adapter. Its header rows come before the list rows in every
     * RecyclerView position.
     */
    protected HeaderAndFooterWrapper carouseAdAdapterWrapper;
    protected MainListAdapter recyclerViewAdapter;
    /**
     * Outermost adapter, the one the RecyclerView holds, which adds the load-more footer.
     */
    protected AizhiLoadMoreWrapper mLoadMoreWrapper;
    protected PtrHTFrameLayout ptrClassicFrameLayout;
    protected TutuLoadingView loadingView;
    protected TutuBannerViewPager bannerViewPager;
    protected CarouseAdAdapter<IAdapterHelper> carouseAdAdapter;

    @Override
    public int getLayoutID() {
        return R.layout.tutu_base_list_fragment_layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        loadingView = findViewById(R.id.tutu_loading_layout);
        loadingView.setOnRetryClickListener(this);
        ptrClassicFrameLayout = findViewById(R.id.tutu_main_refresh_view);
        recyclerView = findViewById(R.id.tutu_main_pull_list);
        // The layout manager is set before the adapter, and both calls need the views found above,
        // so subclasses overriding either hook can rely on them.
        setRecyclerViewLayoutManager();
        initAdapter();
    }

    protected void setRecyclerViewLayoutManager() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    protected void initAdapter() {
        recyclerViewAdapter = new MainListAdapter(getContext());
        recyclerViewAdapter.setOnItemClickListener(this);
        carouseAdAdapterWrapper = new HeaderAndFooterWrapper(recyclerViewAdapter);
        // The chain is MainListAdapter inside the header wrapper inside the load-more wrapper, so
        // positions and change notices go through the outermost.
        mLoadMoreWrapper = new AizhiLoadMoreWrapper(carouseAdAdapterWrapper);
        mLoadMoreWrapper.setLoadMoreView(R.layout.tutu_pull_load_more_layout);
        recyclerView.setAdapter(mLoadMoreWrapper);
        mLoadMoreWrapper.setOnLoadMoreListener(this);
        ptrClassicFrameLayout.setPtrHandler(this);
        ptrClassicFrameLayout.disableWhenHorizontalMove(true);
        // The frame's own load more is off, so paging comes only from the footer of
        // mLoadMoreWrapper.
        ptrClassicFrameLayout.setLoadMoreEnable(false);
    }

    /**
     * Tells the outermost adapter, the one the RecyclerView holds, that the rows changed.
     */
    protected void notifyDataAdapter() {
        mLoadMoreWrapper.notifyDataSetChanged();
    }

    /**
     * 0 shows the loading view, 1 shows the failure state, 2 shows the list.
     */
    protected void setLoadingStatus(int status) {
        // Only 2 shows the refresh frame. Any value other than 0, 1 or 2 hides the frame and
        // leaves the loading view as it was.
        ptrClassicFrameLayout.setVisibility(status == 2 ? View.VISIBLE : View.GONE);
        if (status == 0) {
            loadingView.show();
        } else if (status == 1) {
            loadingView.setLoadingFailed();
        } else if (status == 2) {
            loadingView.dismiss();
        }
    }

    @Override
    public void showProgress() {
        // With rows already shown, the pull header or footer shows the progress instead, so the
        // list is not covered.
        if (recyclerViewAdapter.getItemCount() == 0) {
            setLoadingStatus(0);
        }
    }

    /**
     * The answer came: the list shows (a failure then shows the failure state instead).
     */
    @Override
    public void hideProgress() {
        setLoadingStatus(2);
    }

    @Override
    public void bindData(FragmentListNetBean fragmentListNetBean) {
        // Only shows the list. Subclasses add the rows after calling this.
        setLoadingStatus(2);
    }

    @Override
    public void showError(String message) {
        showLoadListError(message);
    }

    /**
     * With rows shown, a failed refresh ends the pull and a failed next page marks the footer
     * failed; with no rows, the failure state shows.
     */
    @Override
    public void showLoadListError(String error) {
        ToastUtils.createToast().show(getContext(), error);
        // Counts only the inner adapter's rows, so header rows alone still lead to the failure
        // state.
        if (recyclerViewAdapter.getItemCount() > 0) {
            if (ptrClassicFrameLayout.isRefreshing()) {
                ptrClassicFrameLayout.refreshComplete();
            } else {
                mLoadMoreWrapper.setLoadMoreStatusFailed();
            }
        } else {
            setLoadingStatus(1);
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // PtrDefaultHandler decides from the content whether the pull may start.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    /**
     * Empty here. Subclasses call it first and then ask for the first page again.
     */
    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
    }

    @Override
    public void onRetry(Object tag) {
        // Only brings the loading view back. The request itself is made by the subclass.
        setLoadingStatus(0);
    }

    /**
     * Empty here. Subclasses ask for the next page.
     */
    @Override
    public void onLoadMoreRequested() {
    }

    /**
     * As in TutuBaseListActivity: an app row opens its detail, a category row its app list and a
     * post row its thread. Positions count the header rows, which are taken off.
     */
    @Override
    public void onItemClick(View view, ViewHolder holder, int position) {
        // For example, with one header row, a click at position 3 reads list row 2.
        int headers = carouseAdAdapterWrapper == null ? 0 : carouseAdAdapterWrapper.getHeadersCount();
        int pos = Math.max(0, position - headers);
        if (holder.getItemViewType() == R.layout.tutu_app_list_item_layout) {
            ListAppBean appBean = (ListAppBean) recyclerViewAdapter.getAdapterList().get(pos);
            TutuAppDetailActivity.startAppDetailActivity(getActivity(), holder.getView(R.id.tutu_app_list_item_icon), appBean);
        } else if (holder.getItemViewType() == R.layout.tutu_classify_list_item_layout) {
            // Category rows carry their data in the holder's tag rather than in the adapter list.
            ClassifyItemHelper classifyItemHelper = (ClassifyItemHelper) holder.getTag();
            TutuListAppActivity.startAppListActivity(getActivity(), classifyItemHelper.getClassifyName(),
                    classifyItemHelper.getClassifyId(), "code_category");
        } else if (holder.getItemViewType() == R.layout.tutu_forum_list_item_layout) {
            ForumPostListHelper forumPostListHelper = (ForumPostListHelper) recyclerViewAdapter.getAdapterList().get(pos);
            TutuForumThreadActivity.StartTutuForumThreadActivity(getActivity(), forumPostListHelper.getTid());
        }
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Long presses are not consumed.
        return false;
    }

    /**
     * A carousel page opens the special it advertises.
     */
    @Override
    public void onLoopPagerItemClick(View view, IAdapterHelper item, int realPosition) {
        if (item instanceof CarouselAdBean) {
            TutuAppSpecialDetailActivity.startSpecialDetailActivity(getActivity(), SpecialInfoBean.createHelper((CarouselAdBean) item));
        }
    }

    @Override
    public void scrollTop() {
        // Jumps without animation.
        recyclerView.scrollToPosition(0);
    }
}

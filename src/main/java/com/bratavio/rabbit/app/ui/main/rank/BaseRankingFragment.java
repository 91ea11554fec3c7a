/*
 * Shows one ranking list through BaseRankingPresenter. The ranking is read from the fragment
 * arguments before the base views are built, and the first request is made only when both the rank
 * type and the table type are present. Without them, the failure state shows and every later hook
 * falls back without a request. bindData replaces or appends rows by page and stops the load-more
 * footer once dataCount rows are shown.
 */
package com.bratavio.rabbit.app.ui.main.rank;

import android.os.Bundle;

import com.aizhi.android.utils.StringUtils;
import com.aizhi.android.utils.ToastUtils;
import com.aizhi.pulllist.widget.PtrFrameLayout;
import com.aizhi.recylerview.adapter.wrapper.HeaderAndFooterWrapper;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.mvp.presenter.BaseRankingPresenter;
import com.bratavio.rabbit.app.ui.adapter.main.RankingListAdapter;
import com.bratavio.rabbit.app.ui.main.BaseListFragment;
import com.bratavio.rabbit.app.ui.widget.view.AizhiLoadMoreWrapper;
import com.bratavio.rabbit.app.uibean.FragmentListNetBean;

/**
 * One page of the ranking tab: the ranking named by the arguments "rank_type" ("game_" or
 * "app_") and "table_type" (download, new, hot, soaring), paged 30 apps at a time with pull to
 * refresh and load more. "page" is the page's index in the ranking tab.
 */
public class BaseRankingFragment extends BaseListFragment {

    public static final String EXTRA_RANK_TYPE = "rank_type";
    public static final String EXTRA_TABLE_TYPE = "table_type";
    public static final String EXTRA_PAGE = "page";

    private BaseRankingPresenter baseRankingPresenter;
    private String rankType;
    private String tableType;
    private int page;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Missing arguments leave rankType and tableType null and page 0.
        Bundle arguments = getArguments();
        if (arguments != null) {
            rankType = arguments.getString(EXTRA_RANK_TYPE);
            tableType = arguments.getString(EXTRA_TABLE_TYPE);
            page = arguments.getInt(EXTRA_PAGE);
        }
        super.initView(savedInstanceState);
        // Without a ranking there is nothing to ask for: the failure state shows and no request is
        // made.
        if (StringUtils.isEmpty(rankType) || StringUtils.isEmpty(tableType)) {
            ToastUtils.createToast().show(getContext(), R.string.app_error);
            setLoadingStatus(1);
            return;
        }
        baseRankingPresenter = new BaseRankingPresenter(this, getActivity());
        // The first argument is 0 for the first load, 1 for a refresh and 2 for the next page, as
        // in the other hooks below.
        baseRankingPresenter.getRankingList(0, rankType, tableType);
    }

    /**
     * As BaseListFragment's, with the ranking adapter.
     */
    @Override
    protected void initAdapter() {
        recyclerViewAdapter = new RankingListAdapter(getContext());
        recyclerViewAdapter.setOnItemClickListener(this);
        carouseAdAdapterWrapper = new HeaderAndFooterWrapper(recyclerViewAdapter);
        mLoadMoreWrapper = new AizhiLoadMoreWrapper(carouseAdAdapterWrapper);
        mLoadMoreWrapper.setLoadMoreView(R.layout.tutu_pull_load_more_layout);
        recyclerView.setAdapter(mLoadMoreWrapper);
        mLoadMoreWrapper.setOnLoadMoreListener(this);
        // The footer starts empty, so no load more is asked before the first page arrives.
        mLoadMoreWrapper.setLoadMoreStatusEmpty();
        ptrClassicFrameLayout.setPtrHandler(this);
        ptrClassicFrameLayout.disableWhenHorizontalMove(true);
        ptrClassicFrameLayout.setLoadMoreEnable(false);
    }

    /**
     * Page 1 replaces the rows (first load or refresh), later pages are added; load more stops
     * once every app of the ranking is shown.
     */
    @Override
    public void bindData(FragmentListNetBean bean) {
        super.bindData(bean);
        if (bean.currentPage <= 1) {
            ptrClassicFrameLayout.refreshComplete();
            // Cleared only after a page-1 answer arrives, so a failed refresh keeps the old rows.
            recyclerViewAdapter.removeAllData();
        }
        if (bean.appBeanList.size() > 0) {
            recyclerViewAdapter.addAdapterData(bean.appBeanList);
        }
        mLoadMoreWrapper.setLoadMoreStatusNormal();
        // For example, with dataCount 95, three pages of 30 give 90 rows and the footer stays
        // normal. A fourth page of 5 reaches 95 and the footer turns empty.
        if (bean.appBeanList.size() == 0 || recyclerViewAdapter.getAdapterList().size() >= bean.dataCount) {
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
        }
        notifyDataAdapter();
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        super.onRefreshBegin(frame);
        if (baseRankingPresenter != null) {
            baseRankingPresenter.getRankingList(1, rankType, tableType);
        } else {
            // Without a presenter, the pull ends at once instead of waiting for an answer.
            frame.refreshComplete();
        }
    }

    @Override
    public void onRetry(Object tag) {
        super.onRetry(tag);
        if (baseRankingPresenter != null) {
            baseRankingPresenter.getRankingList(0, rankType, tableType);
        } else {
            // The failure state stays, since there is nothing to ask for.
            setLoadingStatus(1);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        super.onLoadMoreRequested();
        if (baseRankingPresenter != null) {
            baseRankingPresenter.getRankingList(2, rankType, tableType);
        }
    }

    /**
     * Brings the ranking back to its first place.
     */
    public void scroll() {
        if (recyclerView != null) {
            // Animated, unlike scrollTop, which jumps.
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (baseRankingPresenter != null) {
            baseRankingPresenter.cancelAllRequest();
        }
    }

    @Override
    public String getFragmentTag() {
        // The page index keeps the tags of the ranking's pages apart.
        return "BaseRankingFragment" + page;
    }
}

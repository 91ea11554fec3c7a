/*
 * Loads a ranking list for the tag taken from the arguments through RankingListPresenter. The
 * second argument gives the load kind: 0 for the first load and retry, 1 for pull to refresh and 2
 * for load more. bindData merges each page into the adapter, clears the old rows on a refreshed
 * first page, and stops load more once the row count reaches dataCount.
 */
package com.bratavio.rabbit.app.ui.main.ranking;

import android.os.Bundle;

import com.aizhi.android.utils.StringUtils;
import com.aizhi.android.utils.ToastUtils;
import com.aizhi.pulllist.widget.PtrFrameLayout;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.mvp.presenter.RankingListPresenter;
import com.bratavio.rabbit.app.ui.main.BaseListFragment;
import com.bratavio.rabbit.app.uibean.FragmentListNetBean;
import com.umeng.analytics.MobclickAgent;

public class BasicRankingListFragment extends BaseListFragment {

    /**
     * Subclasses store FRAGMENT_TAG_SOFT, FRAGMENT_TAG_GAME or an area id under this key.
     */
    public static final String EXTRA_RANKING_TYPE = "ranking_type";
    public static final String FRAGMENT_TAG_SOFT = "app";
    public static final String FRAGMENT_TAG_GAME = "game";
    /**
     * Read from "position"; Bundle.getInt returns 0 when the key is absent, so the game and soft
     * fragments count as position 0.
     */
    private int position;
    private RankingListPresenter rankingListPresenter;
    private String currentRankingTag;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        if (getArguments() != null) {
            currentRankingTag = getArguments().getString(EXTRA_RANKING_TYPE);
            position = getArguments().getInt("position");
        }
        // With no tag, the fragment shows an error toast and the base loading state 0, and never
        // creates a presenter.
        if (StringUtils.isEmpty(currentRankingTag)) {
            ToastUtils.createToast().show(getContext(), R.string.app_error);
            setLoadingStatus(0);
        } else {
            // Positions 0 to 4 each log their own event, and any other position logs none.
            switch (position) {
                case 0:
                    MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_18");
                    break;
                case 1:
                    MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_19");
                    break;
                case 2:
                    MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_20");
                    break;
                case 3:
                    MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_21");
                    break;
                case 4:
                    MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_22");
                    break;
                default:
                    break;
            }
            rankingListPresenter = new RankingListPresenter(this, getActivity());
            rankingListPresenter.getRankingListByTag(getCurrentRankingTag(), 0);
        }
    }

    protected String getCurrentRankingTag() {
        return currentRankingTag;
    }


    @Override
    public void bindData(FragmentListNetBean bean) {
        super.bindData(bean);
        // A first page that arrives while rows are shown is a refresh: the pull animation ends and
        // the old rows are cleared before the new ones are added.
        if (recyclerViewAdapter.getItemCount() > 0 && bean.currentPage == 1) {  //需要判断是否是下拉刷新的第一页数据
            ptrClassicFrameLayout.refreshComplete();
            recyclerViewAdapter.removeAllData();
        }

        if (bean.appBeanList.size() > 0) {
            recyclerViewAdapter.addAdapterData(bean.appBeanList);
        }
        mLoadMoreWrapper.setLoadMoreStatusNormal();
        // Load more is reset and then marked empty once all rows are held; for example, 40 rows
        // with dataCount 40 stops further paging.
        if (recyclerViewAdapter.getAdapterList().size() >= bean.dataCount) {
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
        }

    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        super.onRefreshBegin(frame);
        // Load kind 1 marks a pull-to-refresh request.
        rankingListPresenter.getRankingListByTag(getCurrentRankingTag(), 1);
    }


    @Override
    public void onRetry(Object tag) {
        super.onRetry(tag);
        rankingListPresenter.getRankingListByTag(getCurrentRankingTag(), 0);
    }

    @Override
    public void onLoadMoreRequested() {
        super.onLoadMoreRequested();
        // Load kind 2 asks the presenter for the next page.
        rankingListPresenter.getRankingListByTag(getCurrentRankingTag(), 2);
    }


    @Override
    public void onResume() {
        super.onResume();
        if (mLoadMoreWrapper != null) {
            // Redraws the list with load-more footer when the fragment returns to the foreground.
            mLoadMoreWrapper.notifyDataSetChanged();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // the presenter is not created when the ranking type is missing
        if (rankingListPresenter != null) {
            rankingListPresenter.cancelAllRequest();
        }
    }
}

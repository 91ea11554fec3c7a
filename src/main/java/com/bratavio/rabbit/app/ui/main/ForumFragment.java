/*
 * Forum home screen built on BaseListFragment's list: three plate shortcuts, a floating post
 * button, and a feed loaded through ForumListPresenter. The fragment asks the presenter for data,
 * and the presenter calls back into the IForumListView methods (progress, error, bindForumList).
 * getForumHomePageList receives 0 on first load and retry, 1 on pull-to-refresh and 2 on load
 * more. bindForumList clears the list on a page-1 result, prepends hot-app and title rows when hot
 * apps exist, appends the rows, and ends load-more once fewer than 30 posts arrive.
 */
package com.bratavio.rabbit.app.ui.main;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.aizhi.android.utils.StatusBarUtil;
import com.aizhi.pulllist.widget.PtrFrameLayout;
import com.aizhi.recylerview.adapter.base.ViewHolder;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.common.bean.ForumListTitleHelper;
import com.bratavio.rabbit.app.common.bean.HotAppForumHelper;
import com.bratavio.rabbit.app.mvp.presenter.ForumListPresenter;
import com.bratavio.rabbit.app.mvp.view.IForumListView;
import com.bratavio.rabbit.app.uibean.ForumListNetResult;
import com.bratavio.rabbit.app.user.TutuUserManager;
import com.bratavio.rabbit.market.activity.TutuForumPlateListActivity;
import com.bratavio.rabbit.market.activity.TutuForumPostActivity;
import com.bratavio.rabbit.market.activity.TutuUserActivity;
import com.melnykov.fab.FloatingActionButton;
import com.umeng.analytics.MobclickAgent;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

/**
 * 论坛Fragment
 */
public class ForumFragment extends BaseListFragment implements View.OnClickListener, IForumListView {
    private FloatingActionButton postButton;
    private LinearLayout forumLayout;
    private View[] plateItemView;
    /**
     * presenter
     */
    private ForumListPresenter forumListPresenter;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        forumLayout = (LinearLayout) findViewById(R.id.tutu_forum_layout);
        // Adds the status bar height plus 45dp to the top padding so the content starts below
        // both.
        forumLayout.setPadding(forumLayout.getPaddingLeft(),
                forumLayout.getPaddingTop() + StatusBarUtil.getStatusBarHeight(requireContext()) + UIUtil.dip2px(getContext(), 45),
                forumLayout.getPaddingRight(), forumLayout.getPaddingBottom());

        forumListPresenter = new ForumListPresenter(this);
        // Load-more stays in the empty state until bindForumList sets it back to normal.
        mLoadMoreWrapper.setLoadMoreStatusEmpty();

        postButton = (FloatingActionButton) findViewById(R.id.tutu_forum_post_ic);
        postButton.setOnClickListener(this);

        // Each plate view opens TutuForumPlateListActivity with its own key string; see onClick.
        plateItemView = new View[]{
                findViewById(R.id.tutu_forum_plate_game),
                findViewById(R.id.tutu_forum_plate_soft),
                findViewById(R.id.tutu_forum_plate_problem)};
        for (int i = 0; i < plateItemView.length; i++) {
            plateItemView[i].setOnClickListener(this);
        }
        // Links the button to the list so it reacts to the list's scrolling.
        postButton.attachToRecyclerView(recyclerView);
        forumListPresenter.getForumHomePageList(0);
    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_forum_layout;
    }

    @Override
    public String getFragmentTag() {
        return "ForumFragment";
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_forum_plate_game) {
            TutuForumPlateListActivity.StartForumPlateListActivity(getActivity(), "plate_game");
        } else if (v.getId() == R.id.tutu_forum_plate_soft) {
            TutuForumPlateListActivity.StartForumPlateListActivity(getActivity(), "plate_app");
        } else if (v.getId() == R.id.tutu_forum_plate_problem) {
            TutuForumPlateListActivity.StartForumPlateListActivity(getActivity(), "plate_problem");
        } else if (v.getId() == R.id.tutu_forum_post_ic) {
            // Posting needs a signed-in user; otherwise the user screen opens instead, and no post
            // screen or event is sent.
            if (TutuUserManager.getTutuUserManager().isUserLogin()) {
                MobclickAgent.onEvent(getActivity().getApplicationContext(),"tutu3_event_26");
                TutuForumPostActivity.StartTutuForumPostActivity(getActivity(), -1);
            } else {
                TutuUserActivity.startUserActivity(getActivity());
            }
        }
    }

    @Override
    public void onItemClick(View view, ViewHolder holder, int position) {
        super.onItemClick(view, holder, position);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        super.onRefreshBegin(frame);
        // Pull-to-refresh requests with 1; bindForumList later calls refreshComplete when the
        // result reports page 1.
        forumListPresenter.getForumHomePageList(1);
    }

    @Override
    public void onLoadMoreRequested() {
        // Load more passes 2, and its rows are appended, since only a page-1 result clears the
        // list.
        forumListPresenter.getForumHomePageList(2);
    }

    @Override
    public void onRetry(Object retryData) {
        // A retry after an error repeats the first-load request.
        forumListPresenter.getForumHomePageList(0);
    }

    @Override
    public void showGetForumListProgress() {
        setLoadingStatus(0);
    }

    @Override
    public void hideGetForumListProgress() {
        setLoadingStatus(2);
    }

    @Override
    public void getForumListError(String errorInfo) {
        showLoadListError(errorInfo);
    }

    @Override
    public void bindForumList(ForumListNetResult listNetResult) {
        int insertedRowCount = 0;
        // A page-1 result ends the pull-to-refresh animation and drops the old rows, so the new
        // rows replace the list rather than extend it.
        if (listNetResult.getCurrentForumListPage() == 1) {
            ptrClassicFrameLayout.refreshComplete();
            recyclerViewAdapter.removeAllData();
        }
        // Hot apps become one header row at index 0, followed by a title row at index 1. insertedRowCount
        // counts these 2 inserted rows so the page-size check below counts real posts only.
        if (listNetResult.getForumHotAppForumItemHelpers().size() > 0) {
            HotAppForumHelper hotAppForumHelper = new HotAppForumHelper(getActivity());
            hotAppForumHelper.setHotAppForumList(listNetResult.getForumHotAppForumItemHelpers());
            listNetResult.addForumPostHelpers(0, hotAppForumHelper);
            //增加标题
            ForumListTitleHelper titleHelper = new ForumListTitleHelper();
            titleHelper.setTitleResId(R.string.new_post);
            listNetResult.addForumPostHelpers(1, titleHelper);
            insertedRowCount = 2;
        }

        // All rows, including any inserted hot-app and title rows, go to the adapter in one call.
        if (listNetResult.getForumPostListHelpers().size() > 0) {
            recyclerViewAdapter.addAdapterData(listNetResult.getForumPostListHelpers());
        }
        // Load-more is reset to normal on every bind, then switched to empty below when the page
        // looks like the last.
        mLoadMoreWrapper.setLoadMoreStatusNormal();
        // Example: 32 rows with hot apps give 30 posts, which is not under 30, so loading more
        // stays on; 25 rows without hot apps give 25, so load-more ends.
        if (listNetResult.getForumPostListHelpers().size()-insertedRowCount < 30) {
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the presenter's outstanding requests once the fragment is destroyed.
        forumListPresenter.cancelAllRequest();
    }
}

/*
 * Shared screen for one forum plate: a titled list with a header view, a floating post button and
 * a back button. Subclasses supply the resource ids, a plate key and a plate code. initView builds
 * the views and asks ForumListPresenter for the plate's first page. The presenter reports back
 * through the IForumListView methods, and bindForumList fills the header and the list.
 * Pull-to-refresh, retry and load-more repeat the request for the same plate code with a different
 * first argument, and onDestroy cancels outstanding requests.
 */
package com.bratavio.rabbit.app.ui.main.forum;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.aizhi.android.utils.StringUtils;
import com.aizhi.pulllist.widget.PtrFrameLayout;
import com.aizhi.recylerview.adapter.base.ViewHolder;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.common.bean.ForumListTitleHelper;
import com.bratavio.rabbit.app.mvp.presenter.ForumListPresenter;
import com.bratavio.rabbit.app.mvp.view.IForumListView;
import com.bratavio.rabbit.app.ui.main.BaseListFragment;
import com.bratavio.rabbit.app.ui.widget.view.ForumPlateHeaderView;
import com.bratavio.rabbit.app.uibean.ForumListNetResult;
import com.bratavio.rabbit.app.user.TutuUserManager;
import com.bratavio.rabbit.market.activity.TutuForumPostActivity;
import com.bratavio.rabbit.market.activity.TutuUserActivity;
import com.melnykov.fab.FloatingActionButton;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseForumPlateFragment extends BaseListFragment implements View.OnClickListener, IForumListView {

    private TextView titleView;

    /**
     * onClick compares these plate keys to pick the default post section and the analytics event.
     */
    public static final String PLATE_TYPE_GAME = "plate_game";
    public static final String PLATE_TYPE_APP = "plate_app";
    public static final String PLATE_TYPE_PROBLEM = "plate_problem";

    private ForumListPresenter forumListPresenter;
    private ForumPlateHeaderView plateHeaderView;

    private FloatingActionButton postActionButton;

    @Override
    public int getLayoutID() {
        return R.layout.tutu_forum_base_plate_layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        postActionButton = (FloatingActionButton) findViewById(R.id.tutu_forum_plate_post_ic);
        postActionButton.setOnClickListener(this);
        // Links the button to the list's scrolling.
        postActionButton.attachToRecyclerView(recyclerView);

        titleView = (TextView) findViewById(R.id.tutu_forum_base_plate_widget_title);
        findViewById(R.id.tutu_forum_base_plate_widget_back).setOnClickListener(this);
        titleView.setText(getTitleResId());

        addPlateHeader();
        // Load-more stays off until bindForumList gets its first result and resets it.
        mLoadMoreWrapper.setLoadMoreStatusEmpty();

        forumListPresenter = new ForumListPresenter(this);
        // The first argument is 0 for the first load and for retry, 1 for pull-to-refresh and 2
        // for load-more; the last argument is always null here.
        forumListPresenter.getForumPlateList(0, getPlateCode(), null);
    }

    /**
     * Creates the plate header and adds it as a header of the wrapped adapter; bindForumList later
     * puts the hot sticky posts into this same view.
     */
    void addPlateHeader() {
        plateHeaderView = ForumPlateHeaderView.newInstance(getActivity());
        plateHeaderView.setHeaderTitle(getHeaderTitleResId(), getPlateHeaderIconResId());
        carouseAdAdapterWrapper.addHeaderView(plateHeaderView);
    }

    /**
     * 设置发帖按钮是否显示
     *
     * @param visible 是否显示
     */
    protected void setPostActionVisible(boolean visible) {
        if (postActionButton != null) {
            postActionButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 获取plate标题资源id
     *
     * @return resId
     */
    public abstract int getTitleResId();

    public abstract int getHeaderTitleResId();

    /**
     * 获取板块头部图片资源id
     *
     * @return resId
     */
    public abstract int getPlateHeaderIconResId();

    /**
     * 获取plate flag
     *
     * @return flag
     */
    public abstract String getPlateKey();

    public abstract String getPlateCode();


    @Override
    public void onItemClick(View view, ViewHolder holder, int position) {
        super.onItemClick(view, holder, position);
    }

    @Override
    public void onRetry(Object tag) {
        super.onRetry(tag);
        forumListPresenter.getForumPlateList(0, getPlateCode(), null);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        super.onRefreshBegin(frame);
        forumListPresenter.getForumPlateList(1, getPlateCode(), null);
    }

    @Override
    public void onLoadMoreRequested() {
        forumListPresenter.getForumPlateList(2, getPlateCode(), null);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tutu_forum_base_plate_widget_back) {
            getActivity().onBackPressed();
        } else if (view.getId() == R.id.tutu_forum_plate_post_ic) {
            // Stays -1 when the plate key matches none of the three constants; the game, app and
            // problem plates map to 0, 1 and 2.
            int defaultPostId = -1;
            if (StringUtils.isEquals(PLATE_TYPE_GAME, getPlateKey())) {
                defaultPostId = 0;
                MobclickAgent.onEvent(getActivity().getApplicationContext(),"tutu3_event_27");
            } else if (StringUtils.isEquals(PLATE_TYPE_APP, getPlateKey())) {
                defaultPostId = 1;
                MobclickAgent.onEvent(getActivity().getApplicationContext(),"tutu3_event_28");
            } else if (StringUtils.isEquals(PLATE_TYPE_PROBLEM, getPlateKey())) {
                MobclickAgent.onEvent(getActivity().getApplicationContext(),"tutu3_event_29");
                defaultPostId = 2;
            }
            // A user who is not logged in gets the user screen instead of the post editor.
            if (TutuUserManager.getTutuUserManager().isUserLogin()) {
                TutuForumPostActivity.StartTutuForumPostActivity(getActivity(), defaultPostId);
            } else {
                TutuUserActivity.startUserActivity(getActivity());
            }
        }
    }

    @Override
    public void showGetForumListProgress() {
        showProgress();
    }

    @Override
    public void hideGetForumListProgress() {
        hideProgress();
    }

    @Override
    public void getForumListError(String errorMessage) {
        showLoadListError(errorMessage);
    }

    @Override
    public void bindForumList(ForumListNetResult result) {
        // On page 1 the old rows are removed and the refresh indicator is finished, but only when
        // the adapter already holds items; a first load into an empty list skips both steps.
        if (recyclerViewAdapter.getItemCount() > 0) {
            if (result.getCurrentForumListPage() == 1) {
                ptrClassicFrameLayout.refreshComplete();
                recyclerViewAdapter.removeAllData();
            }
        }

        // Page 1 gets a title row inserted at index 0 of the post list, so the title shows above
        // the new posts.
        if (result.getCurrentForumListPage() == 1) {
            ForumListTitleHelper listTitleHelper = new ForumListTitleHelper();
            listTitleHelper.setTitleResId(R.string.new_post);
            result.addForumPostHelpers(0, listTitleHelper);
        }

        // Hot sticky posts go to the header view, not the list; an empty set leaves the header's
        // earlier list in place.
        if (result.getForumHotStickHelpers().size() > 0) {
            plateHeaderView.setHotStickList(result.getForumHotStickHelpers());
        }

        if (result.getForumPostListHelpers().size() > 0) {
            recyclerViewAdapter.addAdapterData(result.getForumPostListHelpers());
        }

        mLoadMoreWrapper.setLoadMoreStatusNormal();
        // A page with fewer than 30 entries ends load-more. On page 1 the count includes the title
        // row, so 29 posts plus the title make 30 and keep load-more on.
        if (result.getForumPostListHelpers().size() < 30) {
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the presenter's pending requests when the view is destroyed.
        forumListPresenter.cancelAllRequest();
    }
}

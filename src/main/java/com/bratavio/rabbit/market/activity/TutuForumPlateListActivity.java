/*
 * Shows a paged post list for one forum section (game, app or problem) chosen by a string extra.
 * initView reads the key, finishes with an error toast when it is blank, then sets the title,
 * header and post button and asks ForumListPresenter for posts; refresh and load-more ask again
 * with other request codes. Parallel if-chains map the key to a server code, title, header text
 * and header image. bindForumList applies each page, adds a title row on page 1 and feeds
 * hot/sticky items into the header, while the error and progress callbacks switch the loading
 * state.
 */
package com.bratavio.rabbit.market.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.aizhi.android.utils.StringUtils;
import com.aizhi.android.utils.ToastUtils;
import com.aizhi.pulllist.widget.PtrFrameLayout;
import com.aizhi.recylerview.adapter.base.ViewHolder;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.common.bean.ForumListTitleHelper;
import com.bratavio.rabbit.app.mvp.presenter.ForumListPresenter;
import com.bratavio.rabbit.app.mvp.view.IForumListView;
import com.bratavio.rabbit.app.ui.widget.view.ForumPlateHeaderView;
import com.bratavio.rabbit.app.uibean.ForumListNetResult;
import com.bratavio.rabbit.app.user.TutuUserManager;
import com.melnykov.fab.FloatingActionButton;
import com.umeng.analytics.MobclickAgent;

public class TutuForumPlateListActivity extends TutuBaseListActivity implements View.OnClickListener, IForumListView {

    /**
     * Same extra name as TutuForumPlateActivity's key, kept private in each class.
     */
    private static final String EXTRA_PLATE_KEY = "extra_plate_key";

    /**
     * Public section keys; TutuForumPlateActivity compares its extra against these same constants.
     */
    public static final String PLATE_TYPE_GAME = "plate_game";
    public static final String PLATE_TYPE_APP = "plate_app";
    public static final String PLATE_TYPE_PROBLEM = "plate_problem";

    private String currentPlate;
    private ForumListPresenter forumListPresenter;
    private ForumPlateHeaderView plateHeaderView;
    private TextView titleView;
    private FloatingActionButton postActionButton;

    public static void StartForumPlateListActivity(final Activity act, String plate) {
        Intent intent = new Intent(act, TutuForumPlateListActivity.class);
        intent.putExtra(EXTRA_PLATE_KEY, plate);
        act.startActivity(intent);
        act.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        // Asks the VM to collect garbage after closing; the call is only a hint.
        System.gc();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        getPlateKey();
        // A blank key returns before the presenter is created, so forumListPresenter stays null,
        // which onDestroy checks.
        if (StringUtils.isBlank(currentPlate)) {
            ToastUtils.createToast().show(getApplicationContext(), R.string.app_error);
            finish();
            return;
        }
        postActionButton = (FloatingActionButton) findViewById(R.id.tutu_forum_plate_post_ic);
        postActionButton.setOnClickListener(this);
        // Links the button to the list's scrolling.
        postActionButton.attachToRecyclerView(recyclerView);
        // 问题版块没有发布功能
        setPostActionVisible(!StringUtils.isEquals(currentPlate, TutuForumPlateListActivity.PLATE_TYPE_PROBLEM));

        titleView = (TextView) findViewById(R.id.tutu_forum_base_plate_widget_title);
        findViewById(R.id.tutu_forum_base_plate_widget_back).setOnClickListener(this);
        titleView.setText(getTitleResId());
        addPlateHeader();
        // Load-more stays empty until the first page reaches bindForumList.
        mLoadMoreWrapper.setLoadMoreStatusEmpty();
        forumListPresenter = new ForumListPresenter(this);
        // Request codes used here: 0 for the first load and retry, 1 for refresh, 2 for load-more;
        // the third argument is always null.
        forumListPresenter.getForumPlateList(0, getPlateCode(), null);
    }


    protected void setPostActionVisible(boolean show) {
        if (postActionButton != null)
            postActionButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_forum_base_plate_layout;
    }

    /**
     * Maps the section key to the code sent to the server; any other key gives an empty string.
     */
    private String getPlateCode() {
        if (StringUtils.isEquals(currentPlate, TutuForumPlateListActivity.PLATE_TYPE_GAME)) {//游戏版块
            return "games";
        } else if (StringUtils.isEquals(currentPlate, TutuForumPlateListActivity.PLATE_TYPE_APP)) {//软件版块
            return "apps";
        } else if (StringUtils.isEquals(currentPlate, TutuForumPlateListActivity.PLATE_TYPE_PROBLEM)) {//问题
            return "issues";
        }
        return "";
    }

    private int getTitleResId() {
        if (StringUtils.isEquals(currentPlate, TutuForumPlateListActivity.PLATE_TYPE_GAME)) {//游戏版块
            return R.string.forum_plate_game;
        } else if (StringUtils.isEquals(currentPlate, TutuForumPlateListActivity.PLATE_TYPE_APP)) {//软件版块
            return R.string.forum_plate_app;
        } else if (StringUtils.isEquals(currentPlate, TutuForumPlateListActivity.PLATE_TYPE_PROBLEM)) {//问题
            return R.string.forum_plate_problem;
        }
        return 0;
    }

    @Override
    public void onItemClick(View view, ViewHolder holder, int position) {
        super.onItemClick(view, holder, position);
    }

    private int getHeaderTitleResId() {
        if (StringUtils.isEquals(currentPlate, TutuForumPlateListActivity.PLATE_TYPE_GAME)) {//游戏版块
            return R.string.forum_plate_game_sign;
        } else if (StringUtils.isEquals(currentPlate, TutuForumPlateListActivity.PLATE_TYPE_APP)) {//软件版块
            return R.string.forum_plate_app_sign;
        } else if (StringUtils.isEquals(currentPlate, TutuForumPlateListActivity.PLATE_TYPE_PROBLEM)) {//问题
            return R.string.forum_plate_problem_sign;
        }
        return 0;
    }

    public int getPlateHeaderIconResId() {
        if (StringUtils.isEquals(currentPlate, TutuForumPlateListActivity.PLATE_TYPE_GAME)) {//游戏版块
            return R.mipmap.bbs_bg_game;
        } else if (StringUtils.isEquals(currentPlate, TutuForumPlateListActivity.PLATE_TYPE_APP)) {//软件版块
            return R.mipmap.bbs_bg_app;
        } else if (StringUtils.isEquals(currentPlate, TutuForumPlateListActivity.PLATE_TYPE_PROBLEM)) {//问题
            return R.mipmap.bbs_bg_qa;
        }
        // An unknown key falls back to the app image, while the title methods return 0.
        return R.mipmap.bbs_bg_app;
    }

    void getPlateKey() {
        if (getIntent() != null) {
            currentPlate = getIntent().getStringExtra(EXTRA_PLATE_KEY);
        }
    }

    void addPlateHeader() {
        plateHeaderView = ForumPlateHeaderView.newInstance(this);
        plateHeaderView.setHeaderTitle(getHeaderTitleResId(), getPlateHeaderIconResId());
        // The header goes into the header/footer wrapper so it sits above the posts; it is built
        // once here and bindForumList later fills its hot/sticky list.
        carouseAdAdapterWrapper.addHeaderView(plateHeaderView);
    }

    @Override
    public void setRecyclerViewLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onRetry(Object tag) {
        super.onRetry(tag);
        forumListPresenter.getForumPlateList(0, getPlateCode(), null);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Default refresh handling runs first, then page code 1 is requested.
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
            finish();
        } else if (view.getId() == R.id.tutu_forum_plate_post_ic) {
            // Post type passed on: 0 game, 1 app, 2 problem, -1 if the key matches none. Each
            // section logs its own analytics event, and posting needs a logged-in user, else the
            // user screen opens.
            int type = -1;
            if (StringUtils.isEquals(PLATE_TYPE_GAME, currentPlate)) {
                type = 0;
                MobclickAgent.onEvent(getApplicationContext(), "tutu3_event_27");
            } else if (StringUtils.isEquals(PLATE_TYPE_APP, currentPlate)) {
                type = 1;
                MobclickAgent.onEvent(getApplicationContext(), "tutu3_event_28");
            } else if (StringUtils.isEquals(PLATE_TYPE_PROBLEM, currentPlate)) {
                MobclickAgent.onEvent(getApplicationContext(), "tutu3_event_29");
                type = 2;
            }
            if (TutuUserManager.getTutuUserManager().isUserLogin()) {
                TutuForumPostActivity.StartTutuForumPostActivity(this, type);
            } else {
                TutuUserActivity.startUserActivity(this);
            }
        }
    }

    @Override
    public void showGetForumListProgress() {
        // Loading states used: 0 while loading, 2 when done, 1 for an error with an empty list.
        setLoadingStatus(0);
    }

    @Override
    public void hideGetForumListProgress() {
        setLoadingStatus(2);
    }

    @Override
    public void getForumListError(String msg) {
        ToastUtils.createToast().show(getContext(), msg);
        // With rows shown, an error keeps the list: a running refresh is ended, otherwise the
        // load-more footer shows failed. With no rows the full-page error state is shown.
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
    public void bindForumList(ForumListNetResult forumListNetResult) {
        // A page-1 result replaces rows already shown and ends the refresh spinner.
        if (recyclerViewAdapter.getItemCount() > 0 && forumListNetResult.getCurrentForumListPage() == 1) {
            ptrClassicFrameLayout.refreshComplete();
            recyclerViewAdapter.removeAllData();
        }

        if (forumListNetResult.getCurrentForumListPage() == 1) {
            ForumListTitleHelper forumListTitleHelper = new ForumListTitleHelper();
            forumListTitleHelper.setTitleResId(R.string.new_post);
            // The title row is inserted at index 0 of the result's post list, before the posts are
            // added.
            forumListNetResult.addForumPostHelpers(0, forumListTitleHelper);
        }

        if (forumListNetResult.getForumHotStickHelpers().size() > 0) {
            // Only a non-empty hot/sticky list replaces the header items; an empty one keeps the
            // previous ones.
            plateHeaderView.setHotStickList(forumListNetResult.getForumHotStickHelpers());
        }

        if (forumListNetResult.getForumPostListHelpers().size() > 0) {
            recyclerViewAdapter.addAdapterData(forumListNetResult.getForumPostListHelpers());
        }


        mLoadMoreWrapper.setLoadMoreStatusNormal();
        // Fewer than 30 posts marks the last page: for example 12 posts sets the load-more status
        // to empty.
        if (forumListNetResult.getForumPostListHelpers().size() < 30) {
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // initView returns early without a presenter when the plate key is missing
        if (forumListPresenter != null) {
            forumListPresenter.cancelAllRequest();
        }
    }
}

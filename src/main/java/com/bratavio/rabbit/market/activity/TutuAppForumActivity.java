/*
 * Shows the forum posts of one app, with a collapsing header that holds the app's score, rating
 * bar, rounded icon and a blurred copy of that icon. StartAppForumActivity puts the app info in
 * the intent and animates the icon in as a shared element; initView checks that info, builds the
 * header and the adapter chain, and asks the presenter for the first load with mode 0. The
 * presenter answers through the IAppForumListView callbacks. The progress callbacks switch the
 * loading view, bindAppForumList clears or appends rows, and getForumListError sends a failure
 * either to the load-more footer or to the full-page view, depending on whether rows are already
 * shown. Retry repeats mode 0, load more uses mode 2, and onDestroy cancels pending requests.
 */
package com.bratavio.rabbit.market.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aizhi.android.activity.base.BaseActivity;
import com.aizhi.android.tool.glide.ImageDisplay;
import com.aizhi.android.utils.StringUtils;
import com.aizhi.android.utils.ToastUtils;
import com.aizhi.recylerview.adapter.MultiItemTypeAdapter;
import com.aizhi.recylerview.adapter.base.ViewHolder;
import com.aizhi.recylerview.adapter.wrapper.HeaderAndFooterWrapper;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.common.ForumPostListHelper;
import com.bratavio.rabbit.app.common.bean.ForumListTitleHelper;
import com.bratavio.rabbit.app.common.bean.HotAppForumItemHelper;
import com.bratavio.rabbit.app.core.ImageController;
import com.bratavio.rabbit.app.image.GlideBlurTransform;
import com.bratavio.rabbit.app.mvp.presenter.AppForumListPresenter;
import com.bratavio.rabbit.app.mvp.view.IAppForumListView;
import com.bratavio.rabbit.app.ui.adapter.main.MainListAdapter;
import com.bratavio.rabbit.app.ui.widget.view.AizhiLoadMoreWrapper;
import com.bratavio.rabbit.app.uibean.AppForumListNetResult;
import com.bratavio.rabbit.app.view.TutuLoadingView;

public class TutuAppForumActivity extends BaseActivity implements MultiItemTypeAdapter.OnItemClickListener,
        AizhiLoadMoreWrapper.OnLoadMoreListener, IAppForumListView, TutuLoadingView.OnRetryClickListener,
        View.OnClickListener {
    /**
     * 应用信息
     */
    private static final String EXTRA_APP_INFO = "extra_app_info";

    /**
     * 应用信息辅助者
     */
    private HotAppForumItemHelper hotAppForumItemHelper;

    /**
     * 一级界面的recyclerview的adapter
     */
    protected MainListAdapter recyclerViewAdapter;

    /**
     * 轮播图广告adapter recyclerandroid绑定
     */
    protected HeaderAndFooterWrapper carouseAdAdapterWrapper;

    /**
     * 上拉加载recyclerandroid绑定
     */
    protected AizhiLoadMoreWrapper mLoadMoreWrapper;

    /**
     * 论坛帖子列表presenter
     */
    private AppForumListPresenter appForumListPresenter;

    /**
     * 论坛帖子列表
     */
    private RecyclerView appForumThreadList;
    /**
     * 加载原布局
     */
    private TutuLoadingView loadingView;

    /**
     * Header views, all filled by bindAppInfo.
     */
    private ImageView blurImageView, appIconView;
    private TextView appScoreView;
    private RatingBar appScoreRatingBar;

    @Override
    public void initView(Bundle savedInstanceState) {

        hotAppForumItemHelper = getIntent().getParcelableExtra(EXTRA_APP_INFO);
        // Without app info there is nothing to show, so the screen closes before any view or
        // presenter is set up; the return stops the rest of initView from dereferencing null.
        if (hotAppForumItemHelper == null) {
            ToastUtils
                    .createToast()
                    .show(getApplicationContext(), R.string.app_error);
            finish();
            return;
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.tutu_app_forum_toolbar);
        setSupportActionBar(toolbar);
        // Non-null here because setSupportActionBar was just given the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        CollapsingToolbarLayout collapsingToolbarLayout
                = (CollapsingToolbarLayout) findViewById(R.id.tutu_app_forum_collapsing_toolbar);
        collapsingToolbarLayout.setExpandedTitleColor(Color.WHITE);
        collapsingToolbarLayout.setCollapsedTitleTextColor(Color.BLACK);
        collapsingToolbarLayout.setTitle(hotAppForumItemHelper.getAppName());
        loadingView = (TutuLoadingView) findViewById(R.id.tutu_loading_layout);
        loadingView.setOnRetryClickListener(this);
        appForumThreadList = (RecyclerView) findViewById(R.id.tutu_app_forum_thread_list);
        blurImageView = (ImageView) findViewById(R.id.tutu_app_forum_blur_image);
        appIconView = (ImageView) findViewById(R.id.tutu_app_forum_icon);
        appIconView.setOnClickListener(this);
        appScoreView = (TextView) findViewById(R.id.tutu_app_forum_score);
        appScoreRatingBar = (RatingBar) findViewById(R.id.tutu_app_forum_score_bar);
        // Must match the "app_image" name passed to makeSceneTransitionAnimation in
        // StartAppForumActivity, or the icon does not animate between screens.
        ViewCompat.setTransitionName(appIconView, "app_image");
        appForumThreadList.setHasFixedSize(true);
        setRecyclerViewLayoutManager();
        recyclerViewAdapter = new MainListAdapter(getApplicationContext());
        recyclerViewAdapter.setOnItemClickListener(this);
        // Wrapping order is list adapter, then header/footer wrapper, then load-more wrapper, and
        // only the outermost one is attached to the list.
        carouseAdAdapterWrapper = new HeaderAndFooterWrapper<>(recyclerViewAdapter);
        mLoadMoreWrapper = new AizhiLoadMoreWrapper<>(carouseAdAdapterWrapper);
        mLoadMoreWrapper.setLoadMoreView(R.layout.tutu_pull_load_more_layout);
        appForumThreadList.setAdapter(mLoadMoreWrapper);
        // The footer starts empty so no load-more fires before the first page arrives;
        // bindAppForumList later switches it back to normal.
        mLoadMoreWrapper.setLoadMoreStatusEmpty();
        mLoadMoreWrapper.setOnLoadMoreListener(this);
        mLoadMoreWrapper.setLoadMoreStatusEmpty();
        // Fills the header at once from the intent data; a newer copy in the network result
        // replaces it in bindAppForumList.
        bindAppInfo(hotAppForumItemHelper);
        setLoadStatus(0);
        appForumListPresenter = new AppForumListPresenter(this);
        appForumListPresenter.getAppForumList(hotAppForumItemHelper.getAppId(), 0);

    }

    /**
     * Status 0 shows the loading view, 1 shows the failure view with retry, and 2 dismisses it.
     * The list is visible only for 2; any other value hides the list and leaves the loading view
     * unchanged.
     */
    public void setLoadStatus(int status) {
        appForumThreadList.setVisibility(status == 2 ? View.VISIBLE : View.INVISIBLE);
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
            default:
                break;
        }
    }

    void bindAppInfo(final HotAppForumItemHelper appInfoBean) {
        appScoreView.setText(appInfoBean.getAppScore());
        // The score string is shown as text and parsed for the rating bar, so it must be numeric;
        // Float.parseFloat throws on null or non-numeric text.
        appScoreRatingBar.setRating(Float.parseFloat(appInfoBean.getAppScore()));

        // Both images are skipped when the icon URL is blank, leaving whatever the image views
        // already held.
        if (!StringUtils.isBlank(appInfoBean.getAppIcon())) {
            ImageController.getImageStatus(getContext(), () -> {
                /**应用图标**/
                ImageDisplay.getImageDisplay().displayRoundImage(appIconView, (int) getResources()
                                .getDimension(R.dimen.tutu_forum_hot_app_icon_radius),
                        appInfoBean.getAppIcon(), 0);

                GlideBlurTransform glideBlurTransform = new GlideBlurTransform(200);
                // The same icon URL is drawn a second time through a blur transform into the
                // header background.
                ImageDisplay.getImageDisplay().displayTransformImage(blurImageView, appInfoBean.getAppIcon(), 0,
                        glideBlurTransform);
            });

        }
    }


    @Override
    public int getLayoutID() {
        return R.layout.tutu_app_forum_thread_layout;
    }

    /**
     * 设置ReclyerView布局管理器
     */
    public void setRecyclerViewLayoutManager() {
        appForumThreadList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
    }

    /**
     * 开启论坛界面
     *
     * @param source 开启activity
     */
    public static void StartAppForumActivity(Activity source, View view, HotAppForumItemHelper
            hotAppForumItemHelper) {
        Intent intent = new Intent(source, TutuAppForumActivity.class);
        intent.putExtra(EXTRA_APP_INFO, hotAppForumItemHelper);
        // NEW_TASK lets the start work from any activity's context; the shared element is the
        // passed view under the name "app_image".
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityCompat.startActivity(source, intent, ActivityOptionsCompat.makeSceneTransitionAnimation
                (source, view, "app_image").toBundle());
    }

    /**
     * item click事件
     */

    @Override
    public void onItemClick(View view, ViewHolder holder, int position) {
        // View types are layout ids here, so only post rows open a thread. Title rows and sticky
        // rows use other layouts and are ignored, which keeps the cast to ForumPostListHelper from
        // failing.
        if (holder.getItemViewType() == R.layout.tutu_forum_list_item_layout) {
            TutuForumThreadActivity.StartTutuForumThreadActivity(this,
                    ((ForumPostListHelper) recyclerViewAdapter.getAdapterList().get(position)).getTid());
        }
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        return false;
    }

    @Override
    public void onLoadMoreRequested() {
        // Next page for the same app, with mode 2.
        appForumListPresenter.getAppForumList(hotAppForumItemHelper.getAppId(), 2);
    }

    @Override
    public Context getContext() {
        // Returns the application context, used for toasts and by bindAppInfo for image loading.
        return this.getApplicationContext();
    }

    @Override
    public void showForumListProgress() {
        setLoadStatus(0);
    }

    @Override
    public void hideForumListProgress() {
        setLoadStatus(2);
    }

    @Override
    public void getForumListError(String errorMsg) {
        ToastUtils
                .createToast()
                .show(getContext(), errorMsg);
        // With rows already shown, only the footer turns to failed so the list stays usable; with
        // no rows, the full failure view appears and its retry goes to onRetry.
        if (recyclerViewAdapter.getItemCount() > 0) {
            mLoadMoreWrapper.setLoadMoreStatusFailed();
        }else {
            setLoadStatus(1);
        }

    }

    @Override
    public void bindAppForumList(AppForumListNetResult appForumListNetResult) {
        if (appForumListNetResult.getHotAppForumItemHelper() != null) {
            bindAppInfo(appForumListNetResult.getHotAppForumItemHelper());
        }

        /**第一页表示刷新**/
        if (appForumListNetResult.getCurrentPage() == 1) {
            // Page 1 comes from a first load or a retry, so old rows are dropped before the new
            // ones are added.
            recyclerViewAdapter.removeAllData();
        }

        /**热门置顶**/
        if (appForumListNetResult.getHotStickHelpers().size() > 0) {
            ForumListTitleHelper forumListTitleHelper = new ForumListTitleHelper();
            forumListTitleHelper.setTitleResId(R.string.forum_hot_stick);
            recyclerViewAdapter.addAdapterData(forumListTitleHelper);
            recyclerViewAdapter.addAdapterData(appForumListNetResult.getHotStickHelpers());
        }

        /**最新和第一页**/
        if (appForumListNetResult.getCurrentPage() == 1) {
            ForumListTitleHelper forumListTitleHelper = new ForumListTitleHelper();
            forumListTitleHelper.setTitleResId(R.string.new_post);
            recyclerViewAdapter.addAdapterData(forumListTitleHelper);
        }

        /**帖子列表不为空**/
        if (appForumListNetResult.getForumPostListHelpers().size() > 0) {
            recyclerViewAdapter.addAdapterData(appForumListNetResult.getForumPostListHelpers());
        }
        // The footer is reset first, then closed when the page is short: with a page size of 20
        // and 7 posts returned, 7 < 20 and no further load-more fires.
        mLoadMoreWrapper.setLoadMoreStatusNormal();
        if (appForumListNetResult.getForumPostListHelpers().size() < appForumListNetResult.getPageSize()) {
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
        }
    }

    @Override
    public void onRetry(Object tag) {
        appForumListPresenter.getAppForumList(hotAppForumItemHelper.getAppId(), 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_app_forum_icon) {
            TutuAppDetailActivity.startAppDetailActivity(this, hotAppForumItemHelper.getAppId());
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // presenter is not created when initView finished early
        if (appForumListPresenter != null) {
            appForumListPresenter.cancelAllRequest();
        }
    }
}

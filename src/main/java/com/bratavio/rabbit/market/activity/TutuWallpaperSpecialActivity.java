/*
 * Shows one wallpaper special: a header with its name, description and icon above a three-column
 * grid of items, with pull-to-refresh and load-more paging. The special id comes from the
 * launching intent, and a missing id closes the screen at once. The activity hands itself to
 * WallpaperSpecialPresenter as its FragmentListView. It asks for data with a mode argument: 0 for
 * the first load and retry, 1 for refresh and 2 for load more. Results come back through bindData
 * and showLoadListError. The rows sit in MainListAdapter, wrapped by a header wrapper and then a
 * load-more wrapper, so the header holds layout position 0.
 */
package com.bratavio.rabbit.market.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aizhi.android.activity.base.BaseActivity;
import com.aizhi.android.tool.glide.ImageDisplay;
import com.aizhi.android.utils.StringUtils;
import com.aizhi.android.utils.ToastUtils;
import com.aizhi.pulllist.widget.PtrDefaultHandler;
import com.aizhi.pulllist.widget.PtrFrameLayout;
import com.aizhi.pulllist.widget.PtrHandler;
import com.aizhi.recylerview.adapter.IMulTypeHelper;
import com.aizhi.recylerview.adapter.MultiItemTypeAdapter;
import com.aizhi.recylerview.adapter.base.ViewHolder;
import com.aizhi.recylerview.adapter.wrapper.HeaderAndFooterWrapper;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.common.bean.WallpaperItemHelper;
import com.bratavio.rabbit.app.core.ImageController;
import com.bratavio.rabbit.app.mvp.presenter.WallpaperSpecialPresenter;
import com.bratavio.rabbit.app.mvp.view.FragmentListView;
import com.bratavio.rabbit.app.ui.adapter.main.MainListAdapter;
import com.bratavio.rabbit.app.ui.widget.view.AizhiLoadMoreWrapper;
import com.bratavio.rabbit.app.ui.widget.view.PtrHTFrameLayout;
import com.bratavio.rabbit.app.uibean.FragmentListNetBean;
import com.bratavio.rabbit.app.view.TutuLoadingView;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class TutuWallpaperSpecialActivity extends BaseActivity
        implements View.OnClickListener, MultiItemTypeAdapter.OnItemClickListener, PtrHandler,
        AizhiLoadMoreWrapper.OnLoadMoreListener, TutuLoadingView.OnRetryClickListener, FragmentListView {
    /**
     * Intent extra key for the special id, written by StartWallpaperSpecialActivity and read in
     * initView.
     */
    private static final String EXTRA_SPECIAL_ID = "special_id";
    /**
     * Screen width in pixels, set in initConfigure; the height field below comes from a dimension
     * resource, truncated to int.
     */
    private int specialIconWidth;
    private int specialIconHeight;
    protected PtrHTFrameLayout ptrClassicFrameLayout;
    protected RecyclerView recyclerView;

    protected AizhiLoadMoreWrapper mLoadMoreWrapper;

    private TextView specialNameView, specialDesView;
    private ImageView specialIconView;
    /**
     * Set only from the intent; after initView returns normally it is non-empty, so every
     * presenter request sends a real id.
     */
    private String wallpaperSpecialId;
    private WallpaperSpecialPresenter wallpaperSpecialPresenter;
    /**
     * Holds only the data rows; the header and load-more footer live in the wrappers, so wrapper
     * positions are shifted by one for the header.
     */
    protected MainListAdapter recyclerViewAdapter;
    protected HeaderAndFooterWrapper carouseAdAdapterWrapper;
    protected TutuLoadingView loadingView;

    @Override
    public int getLayoutID() {
        return R.layout.tutu_wallpaper_special_layout;
    }

    @Override
    public void initConfigure(Bundle savedInstanceState) {
        super.initConfigure(savedInstanceState);
        PushAgent.getInstance(this.getApplicationContext()).onAppStart();

        DisplayMetrics outMetrics = getResources().getDisplayMetrics();
        specialIconWidth = outMetrics.widthPixels;
        // The cast truncates any fractional pixel value of the dimension.
        specialIconHeight = (int) getResources().getDimension(R.dimen.tutu_wallpaper_special_detail_icon_height);
    }

    /**
     * Order matters: the id check runs before any view lookup, and the adapter chain must exist
     * before initHeaderView adds to carouseAdAdapterWrapper.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        if (null != getIntent()) {
            wallpaperSpecialId = getIntent().getStringExtra(EXTRA_SPECIAL_ID);
        }

        // With a null or empty id the screen toasts and finishes, and the presenter stays null,
        // which onDestroy guards against.
        if (StringUtils.isEmpty(wallpaperSpecialId)) {
            ToastUtils.createToast().show(getApplicationContext(), R.string.app_error);
            finish();
            return;
        }

        wallpaperSpecialPresenter = new WallpaperSpecialPresenter(this);

        findViewById(R.id.tutu_wallpaper_special_widget_back).setOnClickListener(this);

        loadingView = (TutuLoadingView) findViewById(R.id.tutu_loading_layout);
        loadingView.setOnRetryClickListener(this);
        ptrClassicFrameLayout = (PtrHTFrameLayout) findViewById(R.id.tutu_main_refresh_view);
        recyclerView = (RecyclerView) findViewById(R.id.tutu_main_pull_list);
        recyclerView.setHasFixedSize(true);

        setRecyclerViewLayoutManager();

        recyclerViewAdapter = new MainListAdapter(this.getApplicationContext());
        recyclerViewAdapter.setOnItemClickListener(this);
        carouseAdAdapterWrapper = new HeaderAndFooterWrapper(recyclerViewAdapter);
        // The load-more wrapper is outermost, so its footer comes after the header and every data
        // row.
        mLoadMoreWrapper = new AizhiLoadMoreWrapper(carouseAdAdapterWrapper);
        mLoadMoreWrapper.setLoadMoreView(R.layout.tutu_pull_load_more_layout);
        recyclerView.setAdapter(mLoadMoreWrapper);
        mLoadMoreWrapper.setLoadMoreStatusNormal();

        ptrClassicFrameLayout.setPtrHandler(this);
        //避免手势冲突
        ptrClassicFrameLayout.disableWhenHorizontalMove(true);
        // The pull frame's own load-more is off, so paging is triggered only through the wrapper's
        // onLoadMoreRequested.
        ptrClassicFrameLayout.setLoadMoreEnable(false);
        mLoadMoreWrapper.setOnLoadMoreListener(this);

        initHeaderView();

        // Hides the list and shows the loading view until the first result or error arrives.
        setLoadingStatus(0);
        wallpaperSpecialPresenter.getWallpaperSpecialDetail(wallpaperSpecialId, 0);
    }

    // 0: loading, 1: load failed, 2: finished
    protected void setLoadingStatus(int loadingStatus) {
        // The list container is visible only in the finished state; in loading and failed states
        // the loading view covers the screen.
        ptrClassicFrameLayout.setVisibility(loadingStatus == 2 ? View.VISIBLE : View.GONE);
        switch (loadingStatus) {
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

    protected void setRecyclerViewLayoutManager() {
        // Three columns; spacing comes from SpaceItemDecoration below.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.addItemDecoration(new SpaceItemDecoration());
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    /**
     * Position 0 is the header and gets no offsets; every other item gets 2 px left and right and
     * 4 px bottom, since all three branches set the same side values.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildLayoutPosition(view) == 0) {

            } else {
                if (parent.getChildLayoutPosition(view) % 3 == 1) {//头部的位置为0，所以要%3==1，才是每行的第一个
                    outRect.left = 2;
                    outRect.right = 2;
                } else if (parent.getChildLayoutPosition(view) % 3 == 0) {
                    outRect.right = 2;
                    outRect.left = 2;
                } else {
                    outRect.right = 2;
                    outRect.left = 2;
                }

                outRect.bottom = 4;
            }
        }
    }

    /**
     * Keeps references to the header's icon, name and description views so bindData can fill them
     * later.
     */
    protected void initHeaderView() {
        LayoutInflater inflater = (LayoutInflater) getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View headerView = inflater
                .inflate(R.layout.tutu_wallpaper_special_detail_header_layout, null);
        // Inflated with a null parent, so the root's XML layout params are lost and are set here.
        headerView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));

        specialIconView = (ImageView) headerView.findViewById(R.id.tutu_wallpaper_special_icon);
        specialDesView = (TextView) headerView.findViewById(R.id.tutu_wallpaper_special_desc);
        specialNameView = (TextView) headerView.findViewById(R.id.tutu_wallpaper_special_name);

        carouseAdAdapterWrapper.addHeaderView(headerView);
    }

    public static final void StartWallpaperSpecialActivity(Activity activity, String wallpaperSpecialId) {
        Intent intent = new Intent(activity, TutuWallpaperSpecialActivity.class);
        intent.putExtra(EXTRA_SPECIAL_ID, wallpaperSpecialId);
        // NEW_TASK lets the start work from any context, and the slide-in animation follows
        // startActivity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void finish() {
        super.finish();
        // 关闭窗口动画
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        System.gc();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tutu_wallpaper_special_widget_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(View view, ViewHolder holder, int position) {
        // Only grid item rows react; the loop copies each WallpaperItemHelper row from the data
        // adapter and skips rows of other types.
        if (holder.getItemViewType() == R.layout.tutu_wallpaper_grid_item_layout) {
            List<WallpaperItemHelper> list = new ArrayList<WallpaperItemHelper>();
            for (int i = 0; i < recyclerViewAdapter.getItemCount(); i++) {
                IMulTypeHelper item = recyclerViewAdapter.getAdapterList().get(i);
                if (item instanceof WallpaperItemHelper) {
                    list.add((WallpaperItemHelper) item);
                }
            }
        }
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        return false;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Pull-to-refresh starts only when the library's default check says the content can be
        // pulled down.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Mode 1 marks a refresh; bindData then sees page 1 and replaces the current rows.
        wallpaperSpecialPresenter.getWallpaperSpecialDetail(wallpaperSpecialId, 1);
    }

    @Override
    public void onLoadMoreRequested() {
        // Mode 2 asks for the next page, which bindData appends.
        wallpaperSpecialPresenter.getWallpaperSpecialDetail(wallpaperSpecialId, 2);
    }

    @Override
    public Context getContext() {
        // Returns the application context, which is also used for the grid layout manager, toasts
        // and image loading.
        return this.getApplicationContext();
    }

    @Override
    public void showProgress() {
        setLoadingStatus(0);
    }

    @Override
    public void hideProgress() {
        setLoadingStatus(2);
    }

    @Override
    public void showError(String error) {
        // Shows the failed state, whose retry click leads to onRetry.
        ToastUtils.createToast().show(getContext(), error);
        setLoadingStatus(1);
    }

    @Override
    public void onRetry(Object tag) {
        // Repeats the first-load request with mode 0; the loading state is not reset here.
        wallpaperSpecialPresenter.getWallpaperSpecialDetail(wallpaperSpecialId, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without an id the screen closed before the presenter was created.
        if (wallpaperSpecialPresenter != null) {
            wallpaperSpecialPresenter.cancelAllRequest();
        }
    }

    /**
     * Example: dataCount 30 with 18 rows shown and a page-2 result of 12 rows gives 30 rows. Since
     * 30 >= 30, the footer switches to the empty state and no further load-more is requested.
     */
    @Override
    public void bindData(FragmentListNetBean fragmentListNetBean) {
        // Page 1 arriving while rows are shown is a refresh result. The indicator is stopped and
        // old rows are dropped before adding. On an empty list page 1 only stops the indicator.
        if (recyclerViewAdapter.getItemCount() > 0 && fragmentListNetBean.currentPage == 1) {
            ptrClassicFrameLayout.refreshComplete();
            recyclerViewAdapter.removeAllData();
        } else if (fragmentListNetBean.currentPage == 1) {
            ptrClassicFrameLayout.refreshComplete();
        }

        // The header is filled only when the result carries special info; otherwise its earlier
        // text and image stay.
        if (null != fragmentListNetBean.wallpaperSpecialBean) {
            specialNameView.setText(fragmentListNetBean.wallpaperSpecialBean.getSpecialName());
            specialDesView.setText(fragmentListNetBean.wallpaperSpecialBean.getSpecialDesc());
            // The icon is displayed through a callback given to ImageController.getImageStatus,
            // not set directly here.
            ImageController.getImageStatus(getContext(),
                    () -> ImageDisplay.getImageDisplay().displayImage(specialIconView, fragmentListNetBean.wallpaperSpecialBean.getSpecialIcon()));
        }

        // appBeanList must not be null; an empty page adds nothing but still updates the footer
        // below.
        if (fragmentListNetBean.appBeanList.size() > 0) {
            recyclerViewAdapter.addAdapterData(fragmentListNetBean.appBeanList);
        }
        // The footer is reset to normal first, so a later page after a refresh can load again
        // unless the count check below ends paging.
        mLoadMoreWrapper.setLoadMoreStatusNormal();
        if (recyclerViewAdapter.getAdapterList().size() >= fragmentListNetBean.dataCount) {
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
        }
    }

    @Override
    public void showLoadListError(String error) {
        // With rows shown, a failure while not refreshing came from load-more, so the footer shows
        // failed. During a refresh only the indicator stops and the old rows stay. With no rows
        // the whole screen shows the failed state.
        ToastUtils.createToast().show(getContext(), error);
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

}

/*
 * Shows an app list identified by the content id and list code carried in the launching intent,
 * optionally leaving out one app id. initConfigure copies the intent extras into fields. initView
 * then sets the title, builds the AppListPresenter and requests the first page. getListData
 * forwards those fields on every first load, refresh, retry and load-more. Results and failures
 * return through the FragmentListView callbacks, which fill the base class's adapter and switch
 * the loading, refresh and load-more states.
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
import com.aizhi.pulllist.widget.PtrHandler;
import com.aizhi.recylerview.adapter.MultiItemTypeAdapter;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.mvp.presenter.AppListPresenter;
import com.bratavio.rabbit.app.mvp.view.FragmentListView;
import com.bratavio.rabbit.app.ui.main.listener.OnVideoChildAttachStateChangeListener;
import com.bratavio.rabbit.app.ui.widget.view.AizhiLoadMoreWrapper;
import com.bratavio.rabbit.app.uibean.FragmentListNetBean;
import com.bratavio.rabbit.app.view.SildingFinishLayout;
import com.bratavio.rabbit.app.view.TutuLoadingView;

public class TutuListAppActivity extends TutuBaseListActivity implements View.OnClickListener, PtrHandler, TutuLoadingView.OnRetryClickListener, FragmentListView, AizhiLoadMoreWrapper.OnLoadMoreListener, MultiItemTypeAdapter.OnItemClickListener {
    private boolean swipeFinish = false;

    /**
     * Intent extra keys shared by the static starters and getBundleData, so both sides must use
     * the same constants.
     */
    public static final String EXTRA_APP_LIST_TITLE = "extra_list_title";
    public static final String EXTRA_APP_LIST_ID = "extra_list_id";
    public static final String EXTRA_APP_LIST_CODE = "extra_list_code";
    public static final String EXTRA_EXCEPT_APP_ID = "extra_except_app_id";
    private TextView titleView;
    private SildingFinishLayout mSildingFinishLayout;
    /**
     * Built over the list's RecyclerView and exposed to subclasses.
     */
    protected OnVideoChildAttachStateChangeListener onVideoChildAttachStateChangeListener;
    protected AppListPresenter appListPresenter;

    /**
     * Filled from the intent in initConfigure. Each field stays null when its extra is missing or
     * the intent is null.
     */
    private String listTitle;
    private String listContentId;
    private String exceptAppId;
    private String listCode;

    @Override
    public int getLayoutID() {
        return R.layout.tutu_basic_list_activity_layout;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        findViewById(R.id.tutu_list_activity_back).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tutu_list_activity_title);
        onVideoChildAttachStateChangeListener = new OnVideoChildAttachStateChangeListener(recyclerView);
        mSildingFinishLayout = (SildingFinishLayout) findViewById(R.id.silding_finish_layout);
        mSildingFinishLayout.setTouchView(ptrClassicFrameLayout);
        // The listener sets swipeFinish before calling finish(), because finish reads the flag to
        // skip the exit animation after a swipe close.
        mSildingFinishLayout.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {
            @Override
            public void onSildingFinish() {
                swipeFinish = true;
                finish();
            }
        });
        // listTitle is read here, so initConfigure must have run getBundleData before initView. A
        // null or empty title leaves the layout's own text in place.
        if (!StringUtils.isEmpty(listTitle)) {
            titleView.setText(listTitle);
        }
        // The presenter is created right after this, and it must exist before getListData is
        // called.
        setLoadingStatus(2);
        //init presenter
        appListPresenter = new AppListPresenter(this, this);
        //获取列表数据
        getListData(0);
    }

    @Override
    public void initConfigure(Bundle bundle) {
        super.initConfigure(bundle);
        getBundleData();
    }

    private void getBundleData() {
        Intent intent = getIntent();
        if (intent != null) {
            this.listCode = intent.getStringExtra(EXTRA_APP_LIST_CODE);
            this.listTitle = intent.getStringExtra(EXTRA_APP_LIST_TITLE);
            this.listContentId = intent.getStringExtra(EXTRA_APP_LIST_ID);
            this.exceptAppId = intent.getStringExtra(EXTRA_EXCEPT_APP_ID);
        }
    }

    /**
     * Give subclasses the list code and content id read from the intent; either one may be null.
     */
    protected String getListCode() {
        return this.listCode;
    }

    protected String getListContentId() {
        return this.listContentId;
    }

    @Override
    public void setRecyclerViewLayoutManager() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    /**
     * Leaves EXTRA_EXCEPT_APP_ID unset, so exceptAppId stays null in the new screen. The
     * transition is applied to the caller right after startActivity, so the new screen slides in
     * from the right.
     */
    public static void startAppListActivity(Activity context, String title, String listContentId, String listCode) {
        Intent intent = new Intent(context, TutuListAppActivity.class);
        intent.putExtra(EXTRA_APP_LIST_TITLE, title);
        intent.putExtra(EXTRA_APP_LIST_ID, listContentId);
        intent.putExtra(EXTRA_APP_LIST_CODE, listCode);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Same as the four-argument starter, but it also passes the app id to leave out of the list.
     * Note that exceptAppId comes before listContentId in the argument order.
     */
    public static void startAppListActivity(Activity context, String title, String exceptAppId, String listContentId, String listCode) {
        Intent intent = new Intent(context, TutuListAppActivity.class);
        intent.putExtra(EXTRA_APP_LIST_TITLE, title);
        intent.putExtra(EXTRA_APP_LIST_ID, listContentId);
        intent.putExtra(EXTRA_APP_LIST_CODE, listCode);
        intent.putExtra(EXTRA_EXCEPT_APP_ID, exceptAppId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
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
    public void showError(String errorInfo) {
        ToastUtils.createToast().show(getContext(), errorInfo);
        setLoadingStatus(1);
    }

    /**
     * currentPage 1 ends the refresh and clears the old rows, while later pages only append. With
     * dataCount 30, page 1 brings 20 rows and the footer stays normal; page 2 brings 10, the
     * adapter then holds 30, which is at least 30, and the footer turns empty. An empty page also
     * ends paging even when dataCount has not been reached.
     */
    @Override
    public void bindData(FragmentListNetBean appList) {
        if (appList.currentPage == 1) {
            ptrClassicFrameLayout.refreshComplete();
            if (recyclerViewAdapter.getItemCount() > 0) {
                recyclerViewAdapter.removeAllData();
            }
        }
        if (appList.appBeanList.size() > 0) {
            recyclerViewAdapter.addAdapterData(appList.appBeanList);
        }
        mLoadMoreWrapper.setLoadMoreStatusNormal();
        // 当后台接口返回正常但list数量为0时
        if (appList.appBeanList.size() == 0 || recyclerViewAdapter.getAdapterList().size() >= appList.dataCount) {
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
        }
    }

    /**
     * dataType is 0 on first load and retry, 1 on pull-to-refresh and 2 on load-more. Null or empty
     * exceptAppId is sent as "".
     */
    protected void getListData(int dataType) {
        appListPresenter.getAppList(listContentId, listCode, StringUtils.isEmpty(exceptAppId) ? "" : exceptAppId, "y", dataType);
    }

    /**
     * Refresh, retry and load-more all reuse the same intent fields; only dataType changes between
     * them.
     */
    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        getListData(1);
    }

    @Override
    public void onRetry(Object entity) {
        getListData(0);
    }

    @Override
    public void onLoadMoreRequested() {
        getListData(2);
    }

    /**
     * The toast shows in every case. If rows are already shown, a failure during refresh only ends
     * the refresh and keeps the old rows, and any other failure marks the load-more footer as
     * failed. With no rows, the full error state 1 is shown.
     */
    @Override
    public void showLoadListError(String errorInfo) {
        ToastUtils.createToast().show(getContext(), errorInfo);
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tutu_list_activity_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Also cancels here, which covers a destruction that does not go through finish().
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        appListPresenter.cancelAllRequest();
    }

    /**
     * Cancels the requests before finishing. After a swipe close it passes 0, 0 so no second
     * animation plays; every other close slides the screen out to the right.
     */
    @Override
    public void finish() {
        appListPresenter.cancelAllRequest();
        super.finish();
        if (swipeFinish) {
            overridePendingTransition(0, 0);
        } else {
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        }
        System.gc();
    }


}

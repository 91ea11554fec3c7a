/*
 * Lists the history versions of one app inside the base list screen. The app id comes from the
 * intent, and initView stops early if it is blank; otherwise it builds the base views and a
 * presenter and requests mode 0. Pull-to-refresh uses mode 1 and load more uses mode 2, with
 * results coming back through the FragmentListView callbacks. The activity registers on EventBus
 * in initConfigure, unregisters in onDestroy, and redraws its rows on package install and
 * uninstall events.
 */
package com.bratavio.rabbit.market.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.aizhi.android.utils.StringUtils;
import com.aizhi.android.utils.ToastUtils;
import com.aizhi.pulllist.widget.PtrFrameLayout;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.mvp.presenter.AppListPresenter;
import com.bratavio.rabbit.app.mvp.view.FragmentListView;
import com.bratavio.rabbit.app.uibean.FragmentListNetBean;
import com.bratavio.rabbit.market.event.PackageChangeEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TutuAppHistoryVersionActivity extends TutuBaseListActivity implements View.OnClickListener,
        FragmentListView {

    /**
     * 应用id
     */
    private static final String EXTRA_APP_ID = "extra_app_id";
    /**
     * Set by getAppId and non-blank once initView passes its check.
     */
    private String appId;
    private AppListPresenter appListPresenter;

    @Override
    public void initConfigure(Bundle savedInstanceState) {
        super.initConfigure(savedInstanceState);
        // Registration comes before initView, so onDestroy must unregister even when initView
        // returns early.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        /**获取应用id**/
        getAppId();
        if (StringUtils.isBlank(appId)) {
            ToastUtils
                    .createToast()
                    .show(getApplicationContext(), R.string.app_error);
            finish();
            return;
        }
        // The base list views are built only after the id check, so an early finish never sets
        // them up.
        super.initView(savedInstanceState);
        appListPresenter = new AppListPresenter(this, this);
        findViewById(R.id.tutu_app_history_version_widget_back).setOnClickListener(this);
        appListPresenter.getAppHistory(appId, 0);
    }

    @Override
    public void setRecyclerViewLayoutManager() {
        recyclerView.setLayoutManager(getDefaultLayoutManager());
    }

    /**
     * 获取应用id
     */
    void getAppId() {
        // With no intent, appId stays null and the blank check in initView closes the screen.
        if (getIntent() != null) {
            appId = getIntent().getStringExtra(EXTRA_APP_ID);
        }
    }

    public static void StartHistoryVersionActivity(Activity source, String appId) {
        Intent intent = new Intent(source, TutuAppHistoryVersionActivity.class);
        intent.putExtra(EXTRA_APP_ID, appId);
        source.startActivity(intent);
        // Slide-in pair on open; finish plays the reverse pair.
        source.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs on every close path, including the early finish from initView and the back widget.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        System.gc();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // presenter is not created when initView finished early
        if (appListPresenter != null) {
            appListPresenter.cancelAllRequest();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_app_history_version_widget_back) {
            finish();
        }
    }

    @Override
    public void onRetry(Object tag) {
        super.onRetry(tag);
        // Retry refetches from the start with mode 0.
        appListPresenter.getAppHistory(appId, 0);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        super.onRefreshBegin(frame);
        appListPresenter.getAppHistory(appId, 1);
    }

    @Override
    public void onLoadMoreRequested() {
        appListPresenter.getAppHistory(appId, 2);
    }

    @Override
    public void showProgress() {
        setLoadingStatus(0);
    }

    @Override
    public void hideProgress() {
        setLoadingStatus(2);
    }

    /**
     * Shows the full-page failure view.
     */
    @Override
    public void showError(String error) {
        setLoadingStatus(1);
    }

    @Override
    public void bindData(FragmentListNetBean fragmentListNetBean) {
        // Page 1 answers a first load or a pull-to-refresh, so the pull is ended and old rows are
        // cleared before the new ones are added.
        if (fragmentListNetBean.currentPage == 1) {
            ptrClassicFrameLayout.refreshComplete();
            if (recyclerViewAdapter.getItemCount() > 0) {
                recyclerViewAdapter.removeAllData();
            }
        }
        if (fragmentListNetBean.appBeanList.size() > 0) {
            recyclerViewAdapter.addAdapterData(fragmentListNetBean.appBeanList);
        }
        mLoadMoreWrapper.setLoadMoreStatusNormal();
        // Load more stops once the shown rows reach the total count. With a count of 25, pages of
        // 20 and 5 give 25 >= 25, so the footer turns empty.
        if (recyclerViewAdapter.getAdapterList().size() >= fragmentListNetBean.dataCount) {
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
        }

    }

    @Override
    public void showLoadListError(String error) {
        ToastUtils
                .createToast()
                .show(getContext(), error);
        // With rows shown, a failed refresh ends the pull and a failed next page marks the footer
        // failed; with no rows, the failure view shows.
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

    /**
     * 监听应用安装卸载事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPackageEvent(PackageChangeEvent event) {
        // Redraws every row through the outermost wrapper when a package is installed or removed.
        mLoadMoreWrapper.notifyDataSetChanged();
    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_app_history_version_layout;
    }
}

/*
 * Shows one of several fixed app or game lists, chosen by a string resource id passed as the
 * "type" extra; the same id also sets the title. initView builds an AppListPresenter with this
 * activity as its view, then getListData maps the type to a presenter call. Refresh, retry and
 * load-more reuse that mapping with a different dataType. Results return through the
 * FragmentListView callbacks, which fill the base class's adapter and set the loading, refresh and
 * load-more states. Closing by swipe, by the back button or by finish cancels the presenter's
 * requests.
 */
package com.bratavio.rabbit.market.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.aizhi.android.utils.ToastUtils;
import com.aizhi.pulllist.widget.PtrFrameLayout;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.mvp.presenter.AppListPresenter;
import com.bratavio.rabbit.app.mvp.view.FragmentListView;
import com.bratavio.rabbit.app.uibean.FragmentListNetBean;
import com.bratavio.rabbit.app.view.SildingFinishLayout;

public class TutuListActivity extends TutuBaseListActivity implements FragmentListView, View.OnClickListener {
    /**
     * String resource id of the list, used both as the title and as the key of the switch in
     * getListData; it stays 0 when the extra is missing.
     */
    private int type = 0;
    private TextView titleView;
    protected AppListPresenter appListPresenter;
    /**
     * Set by the swipe listener just before finish() so that finish can pick the animation.
     */
    private boolean swipeFinish = false;
    private SildingFinishLayout mSildingFinishLayout;

    @Override
    public int getLayoutID() {
        return R.layout.tutu_basic_list_activity_layout;
    }

    @Override
    public void setRecyclerViewLayoutManager() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void initView(Bundle bundle) {
        super.initView(bundle);
        findViewById(R.id.tutu_list_activity_back).setOnClickListener(this);
        mSildingFinishLayout = (SildingFinishLayout) findViewById(R.id.silding_finish_layout);
        mSildingFinishLayout.setTouchView(ptrClassicFrameLayout);
        mSildingFinishLayout.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {
            @Override
            public void onSildingFinish() {
                // The flag must be set before finish() is called, because finish reads it to
                // choose between no animation and the slide-out animation.
                swipeFinish = true;
                finish();
            }
        });
        // Starts in the state 2 that hideProgress also uses. The presenter is created next, and it
        // must exist before the getListData call at the end of this method.
        setLoadingStatus(2);
        appListPresenter = new AppListPresenter(this, this);
        titleView = (TextView) findViewById(R.id.tutu_list_activity_title);
        //get data
        type = getIntent().getIntExtra("type", 0);
        if (type != 0) {
            // type is treated as a string resource id, so getString resolves the title straight
            // from it.
            titleView.setText(getString(type));
        }
        getListData(0);
    }

    public static void startActivity(Context context, int type) {
        Intent intent = new Intent(context, TutuListActivity.class);
        intent.putExtra("type", type);
        // FLAG_ACTIVITY_NEW_TASK lets callers pass a context that is not an Activity, such as the
        // application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Log.e("TAG", "startActivity: " + type);
        context.startActivity(intent);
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
     * dataType is 0 for the first load and for retry, 1 for pull-to-refresh and 2 for load-more,
     * as the callers below pass it. Any type outside these nine ids throws IllegalStateException,
     * and that includes 0 when the extra was absent.
     */
    protected void getListData(int dataType) {
        switch (type) {
            case R.string.free_app:
                appListPresenter.getCostFreeList("app_list", dataType);
                break;
            case R.string.free_game:
                appListPresenter.getCostFreeList("game_list", dataType);
                break;
            // The most-played list is the one case with no app or game split, so it passes only
            // dataType.
            case R.string.hot_player:
                appListPresenter.getMostPlayList(dataType);
                break;
            case R.string.hot_mod_app:
                appListPresenter.getHotModList("app_list", dataType);
                break;
            case R.string.hot_mod_game:
                appListPresenter.getHotModList("game_list", dataType);
                break;
            case R.string.recent_update_app:
                appListPresenter.getRecentUpdateList("app_list", dataType);
                break;
            case R.string.new_app:
                appListPresenter.getNewGameAndAppList("app_list", dataType);
                break;
            case R.string.new_game:
                appListPresenter.getNewGameAndAppList("game_list", dataType);
                break;
            case R.string.recet_update_game:
                appListPresenter.getRecentUpdateList("game_list", dataType);
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + type);
        }
    }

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
     * The toast shows in every case. If rows are already shown, a failure during refresh just ends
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appListPresenter.cancelAllRequest();
    }

    /**
     * Cancels the presenter's requests before finishing; onDestroy repeats the call. A swipe close
     * passes 0, 0 so no exit animation plays, while every other close slides the screen out to the
     * right.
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

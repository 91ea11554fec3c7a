/*
 * Provides the shared list screen for the three collection kinds; subclasses supply only the kind
 * and the empty-state text. Pull-to-refresh, retry and load-more each route through getCollectType
 * to the matching CollectPresenter request. The presenter answers through the ICollectView
 * callbacks, which fill the adapter, set load-more and loading states and toggle the empty view.
 * The fragment is registered on the default EventBus from initConfigure until onDestroy, and a
 * sync event or a successful sync starts a new refresh.
 */
package com.bratavio.rabbit.app.ui.user.collect;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.aizhi.android.utils.ToastUtils;
import com.aizhi.pulllist.widget.PtrFrameLayout;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.mvp.presenter.CollectPresenter;
import com.bratavio.rabbit.app.mvp.view.ICollectView;
import com.bratavio.rabbit.app.ui.main.BaseListFragment;
import com.bratavio.rabbit.app.uibean.CollectNetResult;
import com.bratavio.rabbit.app.user.TutuUserManager;
import com.bratavio.rabbit.market.activity.TutuUserCenterActivity;
import com.bratavio.rabbit.market.event.SyncCollectEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 收藏列表的公共基类
 */
public abstract class BasicCollectFragment extends BaseListFragment implements ICollectView {

    /**
     * Collection kind codes returned by getCollectType. Each request dispatcher checks them in
     * this order and issues no request for any other value.
     */
    protected static final int COLLECT_TYPE_APP = 0;

    protected static final int COLLECT_TYPE_SPECIAL = 1;

    protected static final int COLLECT_TYPE_POST = 2;

    private TextView emptyCollectView;

    private CollectPresenter collectPresenter;

    /**
     * Set once the offline-sync dialog has been shown, so later binds in the same fragment
     * instance never show it again.
     */
    private boolean isNotifySync = false;

    @Override
    public void showSyncCollectProgress() {
    }

    @Override
    public void saveCollectProgress() {
    }

    @Override
    public void saveCollectSuccess(String message) {
    }

    @Override
    public void saveCollectError(String message) {
    }

    @Override
    protected void initConfigure(Bundle saveInstanceState) {
        super.initConfigure(saveInstanceState);
        // Registered here and unregistered in onDestroy, so the @Subscribe handler receives
        // SyncCollectEvent only while the fragment exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView(Bundle saveInstanceState) {
        super.initView(saveInstanceState);
        collectPresenter = new CollectPresenter(this, getActivity());
        emptyCollectView = (TextView) findViewById(R.id.tutu_my_collect_not_have);
        emptyCollectView.setText(getEmptyTextResId());
        // Load-more starts disabled and is only re-enabled by bindCollectData once a page has
        // arrived.
        mLoadMoreWrapper.setLoadMoreStatusEmpty();
    }

    /**
     * 获取空的界面占位符需要显示的文字
     *
     * @return 需要显示的文字的id资源
     */
    public abstract int getEmptyTextResId();

    @Override
    public void onResume() {
        super.onResume();
        // Starts a pull-to-refresh on every resume, so the list is reloaded each time the screen
        // comes back.
        ptrClassicFrameLayout.autoRefresh(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        collectPresenter.cancelAllRequest();
    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_my_collect_fragment_layout;
    }

    @Override
    public void getCollectListProgress() {
        emptyCollectView.setVisibility(View.GONE);
        setLoadingStatus(0);
    }

    @Override
    public void getCollectListError(String message) {
        ToastUtils.createToast().show(getContext(), message);
        setLoadingStatus(1);
    }

    /**
     * 数据绑定
     *
     * @param netResult 需要绑定的数据
     */
    @Override
    public void bindCollectData(CollectNetResult netResult) {
        setLoadingStatus(2);
        // A first page replaces the list: the refresh indicator is ended and existing rows are
        // cleared before the new rows are added. Later pages are appended.
        if (netResult.getCurrentPage() == 1) {
            ptrClassicFrameLayout.refreshComplete();
            if (recyclerViewAdapter.getItemCount() > 0) {
                recyclerViewAdapter.removeAllData();
            }
        }
        if (netResult.getCollectList().size() > 0) {
            recyclerViewAdapter.addAdapterData(netResult.getCollectList());
        }
        mLoadMoreWrapper.setLoadMoreStatusNormal();
        // Load-more is disabled when fewer than 30 rows are held in total or the list already
        // holds dataCount rows. For example, 25 rows of 100 disables it, 60 of 60 disables it, and
        // 60 of 100 keeps it enabled.
        if (recyclerViewAdapter.getAdapterList().size() < 30
                || recyclerViewAdapter.getAdapterList().size() >= netResult.getDataCount()) {
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
        }
        setContentStatus();
        // Offers the sync dialog only to a logged-in user whose result reports offline entries,
        // and at most once per fragment instance. The host must be a TutuUserCenterActivity or the
        // cast fails.
        if (!isNotifySync && TutuUserManager.getTutuUserManager().isUserLogin()
                && netResult.getOfflineCount() > 0) {
            isNotifySync = true;
            ((TutuUserCenterActivity) getActivity()).showSyncCollectDialog();
        }
    }

    @Override
    public void showLoadListError(String error) {
        ToastUtils.createToast().show(getContext(), error);
        setContentStatus();
        // With rows already shown, the error either ends the running refresh or marks load-more as
        // failed. With nothing shown, the whole list goes to loading status 1.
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

    /**
     * 设置内容的状态
     */
    public void setContentStatus() {
        if (recyclerViewAdapter.getAdapterList().size() == 0) {
            emptyCollectView.setVisibility(View.VISIBLE);
        } else {
            emptyCollectView.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void onSyncCollectEvent(SyncCollectEvent syncCollectEvent) {
        // Only events whose isSyncCollect flag is set trigger a refresh; others are ignored.
        if (syncCollectEvent.isSyncCollect) {
            ptrClassicFrameLayout.autoRefresh(1000);
        }
    }

    @Override
    public void syncCollectError(String message) {
        ((TutuUserCenterActivity) getActivity()).dismissLoadingProgress();
    }

    @Override
    public void syncCollectSuccess() {
        ((TutuUserCenterActivity) getActivity()).dismissLoadingProgress();
        ptrClassicFrameLayout.autoRefresh(true);
    }

    @Override
    public void onRetry(Object tag) {
        // Retry, refresh and load-more differ only in the code passed to the presenter: 0 here, 1
        // in onRefreshBegin and 2 in onLoadMoreRequested. Special-kind requests also pass the
        // current user id.
        if (getCollectType() == COLLECT_TYPE_APP) {
            collectPresenter.getAppCollectList(0);
        } else if (getCollectType() == COLLECT_TYPE_SPECIAL) {
            collectPresenter.getSpecialCollectList(0,
                    TutuUserManager.getTutuUserManager().getUserId());
        } else if (getCollectType() == COLLECT_TYPE_POST) {
            collectPresenter.getForumCollectList(0);
        }
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        if (getCollectType() == COLLECT_TYPE_APP) {
            collectPresenter.getAppCollectList(1);
        } else if (getCollectType() == COLLECT_TYPE_SPECIAL) {
            collectPresenter.getSpecialCollectList(1,
                    TutuUserManager.getTutuUserManager().getUserId());
        } else if (getCollectType() == COLLECT_TYPE_POST) {
            collectPresenter.getForumCollectList(1);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        if (getCollectType() == COLLECT_TYPE_APP) {
            collectPresenter.getAppCollectList(2);
        } else if (getCollectType() == COLLECT_TYPE_SPECIAL) {
            collectPresenter.getSpecialCollectList(2,
                    TutuUserManager.getTutuUserManager().getUserId());
        } else if (getCollectType() == COLLECT_TYPE_POST) {
            collectPresenter.getForumCollectList(2);
        }
    }

    /**
     * 获取收藏的类型
     *
     * @return 收藏的类型
     */
    public abstract int getCollectType();
}

/*
 * Shows the server's download history in pages fetched through DownloadHistoryPresenter, each page
 * arriving in bindData. A page at or below 1 replaces the rows, and later pages add to them.
 * bindData decides from the page length and the server's total whether more pages are offered. A
 * deletion is applied only when the HistoryEvent reports success, and package events just redraw
 * the rows.
 */
package com.bratavio.rabbit.app.ui.manager;

import android.os.Bundle;
import android.view.View;

import com.aizhi.android.utils.StringUtils;
import com.aizhi.android.utils.ToastUtils;
import com.aizhi.pulllist.widget.PtrFrameLayout;
import com.aizhi.recylerview.adapter.IMulTypeHelper;
import com.aizhi.recylerview.adapter.base.ViewHolder;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.common.bean.DownloadHistoryHelper;
import com.bratavio.rabbit.app.common.bean.ListAppBean;
import com.bratavio.rabbit.app.mvp.presenter.DownloadHistoryPresenter;
import com.bratavio.rabbit.app.ui.main.BaseListFragment;
import com.bratavio.rabbit.app.uibean.FragmentListNetBean;
import com.bratavio.rabbit.market.activity.TutuAppDetailActivity;
import com.bratavio.rabbit.market.event.HistoryEvent;
import com.bratavio.rabbit.market.event.PackageChangeEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Iterator;

/**
 * The download manager's third tab: the apps the user downloaded (the server's download history,
 * pages of 30), each shown as installed or not with its open / download button. A row's delete
 * button removes the entry from the history after the user confirms.
 */
public class InstallFragment extends BaseListFragment {

    /**
     * A page with fewer rows than this is taken as the last one.
     */
    private static final int PAGE_SIZE = 30;

    private DownloadHistoryPresenter downloadHistoryPresenter;
    private View emptyView;

    @Override
    public int getLayoutID() {
        return R.layout.tutu_install_history_layout;
    }

    @Override
    protected void initConfigure(Bundle savedInstanceState) {
        super.initConfigure(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        emptyView = findViewById(R.id.tutu_install_history_empty);
        // The empty view is hidden until a page arrives, so it doesn't show during the first load.
        emptyView.setVisibility(View.GONE);
        mLoadMoreWrapper.setLoadMoreStatusEmpty();
        downloadHistoryPresenter = new DownloadHistoryPresenter(this);
        downloadHistoryPresenter.getHistory(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (downloadHistoryPresenter != null) {
            // Pending history requests are cancelled along with the fragment.
            downloadHistoryPresenter.cancelAllRequest();
        }
        EventBus.getDefault().unregister(this);
    }

    /** Page 1 replaces the rows, later pages add to them; a short page is the last. */
    @Override
    public void bindData(FragmentListNetBean netBean) {
        super.bindData(netBean);
        // A page at or below 1 starts over: the pull refresh ends and the old rows are removed.
        if (netBean.currentPage <= 1) {
            ptrClassicFrameLayout.refreshComplete();
            recyclerViewAdapter.removeAllData();
        }
        for (IMulTypeHelper helper : netBean.appBeanList) {
            // ListAppBean rows are given the activity before they are shown.
            if (helper instanceof ListAppBean) {
                ((ListAppBean) helper).setActivity(getActivity());
            }
        }
        recyclerViewAdapter.addAdapterData(netBean.appBeanList);
        int shown = recyclerViewAdapter.getAdapterList().size();
        // Paging stops on a short page, or when the server gave a total and the rows reach it.
        // Example: with a total of 45, page 1 is a full 30 and 30 < 45, so more is offered; page 2
        // brings 15, fewer than 30, so paging stops.
        if (netBean.appBeanList.size() < PAGE_SIZE || netBean.dataCount > 0 && shown >= netBean.dataCount) {
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
        } else {
            mLoadMoreWrapper.setLoadMoreStatusNormal();
        }
        notifyDataAdapter();
        // The empty view follows all rows shown, not the current page, so an empty later page
        // keeps the list visible.
        emptyView.setVisibility(shown > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showLoadListError(String error) {
        // The empty view is hidden first, so only the error view shows.
        emptyView.setVisibility(View.GONE);
        super.showLoadListError(error);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        downloadHistoryPresenter.getHistory(1);
    }

    @Override
    public void onLoadMoreRequested() {
        downloadHistoryPresenter.getHistory(2);
    }

    @Override
    public void onRetry(Object tag) {
        downloadHistoryPresenter.getHistory(0);
    }

    /** A row opens the app's page. */
    @Override
    public void onItemClick(View view, ViewHolder holder, int position) {
        // Positions count the wrapper's headers. Only ListAppBean rows open a page.
        int index = position - carouseAdAdapterWrapper.getHeadersCount();
        if (index >= 0 && index < recyclerViewAdapter.getAdapterList().size()
                && recyclerViewAdapter.getAdapterList().get(index) instanceof ListAppBean) {
            TutuAppDetailActivity.startAppDetailActivity(getActivity(),
                    holder.getView(R.id.tutu_download_history_item_icon),
                    (ListAppBean) recyclerViewAdapter.getAdapterList().get(index));
        }
    }

    /** The server's answer to a delete: the entry leaves the list, or the error is shown. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHistoryEvent(HistoryEvent event) {
        // Every DownloadHistoryHelper row whose app id equals the event's is removed, compared
        // with StringUtils.isEquals. The empty view is then updated.
        if (event.getSuccess() == 1) {
            for (Iterator<IMulTypeHelper> it = recyclerViewAdapter.getAdapterList().iterator(); it.hasNext(); ) {
                IMulTypeHelper helper = it.next();
                if (helper instanceof DownloadHistoryHelper
                        && StringUtils.isEquals(((DownloadHistoryHelper) helper).getAppId(), event.getAppId())) {
                    it.remove();
                }
            }
            notifyDataAdapter();
            emptyView.setVisibility(recyclerViewAdapter.getAdapterList().isEmpty() ? View.VISIBLE : View.GONE);
        } else {
            // A blank server message is replaced by the generic server error text.
            ToastUtils.createToast().show(getContext(), StringUtils.isBlank(event.getErrorMsg())
                    ? getString(R.string.server_error) : event.getErrorMsg());
        }
    }

    /** Installs and removals change the rows' installed state. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPackageEvent(PackageChangeEvent event) {
        // Only a redraw; no row is added or removed.
        notifyDataAdapter();
    }
}

/*
 * Shows a paged list of special lists that refreshes on pull, loaded through a presenter whose
 * results arrive in bindData. The code passes 0 to the presenter for the first load and for retry,
 * 1 for refresh and 2 for load-more. A page-1 result replaces the list, and load-more stops once
 * the adapter holds at least the total count reported with the data.
 */
package com.bratavio.rabbit.app.ui.main.home;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.aizhi.pulllist.widget.PtrFrameLayout;
import com.aizhi.recylerview.adapter.MultiItemTypeAdapter;
import com.bratavio.rabbit.app.mvp.presenter.SpecialListPresenter;
import com.bratavio.rabbit.app.ui.main.BaseListFragment;
import com.bratavio.rabbit.app.uibean.FragmentListNetBean;
import com.umeng.analytics.MobclickAgent;

public class SpecialListListFragment extends BaseListFragment implements MultiItemTypeAdapter.OnItemClickListener {
    private SpecialListPresenter specialListPresenter;

    public static SpecialListListFragment newInstance() {
        return new SpecialListListFragment();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Records an analytics event each time the view is built.
        MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_7");
        specialListPresenter = new SpecialListPresenter(this);
        recyclerViewAdapter.setOnItemClickListener(this);
        specialListPresenter.getSpecialList(0);
    }

    @Override
    public void bindData(FragmentListNetBean fragmentListBean) {
        super.bindData(fragmentListBean);
        if (fragmentListBean.currentPage == 1) {
            recyclerViewAdapter.removeAllData();
            ptrClassicFrameLayout.refreshComplete();
        }
        mLoadMoreWrapper.setLoadMoreStatusNormal();
        // 绑定数据结果
        recyclerViewAdapter.addAdapterData(fragmentListBean.appBeanList);
        // With a dataCount of 45, load-more stays on after pages of 20 and 20 items (40 held) and
        // turns off after the third page brings the total to 45.
        if (recyclerViewAdapter.getAdapterList().size() >= fragmentListBean.dataCount) {
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        super.onLoadMoreRequested();
        specialListPresenter.getSpecialList(2);
    }

    @Override
    public void onRetry(Object tag) {
        super.onRetry(tag);
        specialListPresenter.getSpecialList(0);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        super.onRefreshBegin(frame);
        specialListPresenter.getSpecialList(1);
    }

    @Override
    public String getFragmentTag() {
        return "SpecialListListFragment";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        specialListPresenter.cancelAllRequest();
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Returning false leaves long presses unhandled.
        return false;
    }

    @Override
    public void scrollTop() {
        Log.e("TAG", "scrollTop: ");
        // Jumps straight to the first row without a smooth scroll.
        recyclerView.scrollToPosition(0);
    }
}

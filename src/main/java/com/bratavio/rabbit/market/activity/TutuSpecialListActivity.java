/*
 * Lists specials in a pull-to-refresh list, loading pages through a presenter. Mode 0 is used for
 * the first load and retries, 1 for refresh and 2 for load more. Each override calls the base list
 * behaviour first and then asks the presenter for data. Opening the screen records an analytics
 * event. Tapping an item opens the special's detail, passing the item's icon view along.
 */
package com.bratavio.rabbit.market.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.aizhi.pulllist.widget.PtrFrameLayout;
import com.aizhi.recylerview.adapter.base.ViewHolder;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.common.bean.SpecialInfoHelper;
import com.bratavio.rabbit.app.mvp.presenter.SpecialListPresenter;
import com.umeng.analytics.MobclickAgent;

/**
 * 专题列表界面
 */
public class TutuSpecialListActivity extends TutuHomeBaseListActivity {

    private SpecialListPresenter specialListPresenter;


    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        MobclickAgent.onEvent(getApplicationContext(), "tutu3_event_7");
        specialListPresenter = new SpecialListPresenter(this);
        recyclerViewAdapter.setOnItemClickListener(this);
        specialListPresenter.getSpecialList(0);
        setTitle(getResources().getString(R.string.collection));
    }

    @Override
    public void onItemClick(View view, ViewHolder holder, int position) {
        super.onItemClick(view, holder, position);
        // The raw adapter position is used directly as the index into the data list.
        SpecialInfoHelper helper = (SpecialInfoHelper) recyclerViewAdapter.getAdapterList().get(position);
        // The icon view is passed with the data, presumably so the detail screen can animate from
        // it.
        TutuAppSpecialDetailActivity.startSpecialDetailActivity(TutuSpecialListActivity.this, holder.getView(R.id.tutu_spacial_item_icon), helper);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        specialListPresenter.cancelAllRequest();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }


    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Long clicks are not consumed here.
        return false;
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
}

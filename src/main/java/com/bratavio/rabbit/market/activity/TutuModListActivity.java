/*
 * Shows the list of mods and sends every list gesture to one ModListPresenter. It passes a mode
 * number: 0 for the first load and for a retry, 1 for pull-to-refresh and 2 for load-more. Each
 * override calls the base list class first and then the presenter.
 */
package com.bratavio.rabbit.market.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.aizhi.pulllist.widget.PtrFrameLayout;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.mvp.presenter.ModListPresenter;
import com.umeng.analytics.MobclickAgent;

public class TutuModListActivity extends TutuHomeBaseListActivity {
    private ModListPresenter modListPresenter;

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        super.onRefreshBegin(frame);
        modListPresenter.getModList(1);
    }

    @Override
    public void onLoadMoreRequested() {
        super.onLoadMoreRequested();
        modListPresenter.getModList(2);
    }

    @Override
    public void onRetry(Object data) {
        super.onRetry(data);
        modListPresenter.getModList(0);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        MobclickAgent.onEvent(getApplicationContext(), "tutu3_event_7");
        // The presenter is created here, so every refresh, load-more and retry callback assumes
        // initView has already run.
        modListPresenter = new ModListPresenter(TutuModListActivity.this, this);
        modListPresenter.getModList(0);
        setTitle(getResources().getString(R.string.mod));
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the presenter's pending requests so none of them finishes against a destroyed
        // screen.
        modListPresenter.cancelAllRequest();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }
}

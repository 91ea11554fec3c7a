/*
 * Shows a vertical list under a header bar whose back, search and download buttons close the
 * screen or open the search and manager screens. initView pushes the header below the status bar.
 * The FragmentListView callbacks set the base class's loading state, fill the shared
 * recyclerViewAdapter and set the load-more footer in mLoadMoreWrapper. No request starts here, so
 * results arrive only through those callbacks.
 */
package com.bratavio.rabbit.market.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.aizhi.android.utils.StatusBarUtil;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.mvp.view.FragmentListView;
import com.bratavio.rabbit.app.uibean.FragmentListNetBean;
import com.umeng.analytics.MobclickAgent;

public class TutuHomeBaseListActivity extends TutuBaseListActivity implements View.OnClickListener, FragmentListView {

    private RelativeLayout relativeLayout;

    @Override
    public int getLayoutID() {
        return R.layout.tutu_base_home_list_layout;
    }

    @Override
    public void setRecyclerViewLayoutManager() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void initView(Bundle bundle) {
        super.initView(bundle);
        findViewById(R.id.tutu_base_home_widget_back).setOnClickListener(this);
        findViewById(R.id.tutu_base_home_widget_search).setOnClickListener(this);
        findViewById(R.id.tutu_main_widget_download_layout).setOnClickListener(this);
        relativeLayout = (RelativeLayout) findViewById(R.id.tutu_base_home_layout);
        // The cast requires the header's parent to be a LinearLayout. The top margin grows by the
        // status bar height, so a 24px bar over an 8px margin gives 32px and keeps the header
        // clear of the bar.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
        layoutParams.setMargins(layoutParams.leftMargin, StatusBarUtil.getStatusBarHeight(this)
                + layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
    }

    /**
     * The layout must contain tutu_base_home_title; if it does not, findViewById returns null and
     * setText throws.
     */
    public void setTitle(String title) {
        TextView textView = (TextView) findViewById(R.id.tutu_base_home_title);
        textView.setText(title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tutu_base_home_widget_back:
                finish();
                break;
            case R.id.tutu_base_home_widget_search:
                // 统计点击事件
                MobclickAgent.onEvent(getApplicationContext(), "tutu3_event_31");
                TutuSearchActivity.startSearchActivity(this, "");
                break;
            case R.id.tutu_main_widget_download_layout:
                // 统计点击事件
                MobclickAgent.onEvent(getApplicationContext(), "tutu3_event_33");
                TutuManagerActivity.startManagerActivity(this);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the full-screen error state, the value 1 that showError also uses, only when the list
     * is empty. A failed page on top of rows already shown changes nothing here.
     */
    @Override
    public void showLoadListError(String errorInfo) {
        if (recyclerViewAdapter.getItemCount() <= 0) {
            setLoadingStatus(1);
        }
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
        setLoadingStatus(1);
    }

    /**
     * Page 1 means a fresh load or refresh, so the refresh is ended and old rows are cleared
     * before adding. With dataCount 45 and 20 rows per page, the footer stays normal after pages 1
     * and 2 and turns empty when page 3 brings the adapter to 45.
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
}

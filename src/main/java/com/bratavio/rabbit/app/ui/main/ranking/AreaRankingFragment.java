/*
 * Shows a row of area tabs over a pager with one ranking list per area. initView wires the views
 * and the RankingAreaListPresenter, shows the loading state and asks the presenter for the area
 * list when none is held. The presenter reports back through showLoadAreaProgress,
 * hideLoadAreaProgress, showLoadAreaError and bindAreaData. bindAreaData stores the areas and
 * rebuilds the tabs and pages. setLoadingStatus maps the integer states 0, 1 and 2 to the loading
 * view and to pager visibility.
 */
package com.bratavio.rabbit.app.ui.main.ranking;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.aizhi.android.fragment.base.BaseFragment;
import com.aizhi.android.utils.ToastUtils;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.common.bean.RankingAreaIndicatorBean;
import com.bratavio.rabbit.app.mvp.presenter.RankingAreaListPresenter;
import com.bratavio.rabbit.app.mvp.view.RankingAreaListView;
import com.bratavio.rabbit.app.ui.adapter.ui.FragmentViewPagerAdapter;
import com.bratavio.rabbit.app.view.TutuLoadingView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class AreaRankingFragment extends BaseFragment implements TutuLoadingView.OnRetryClickListener, RankingAreaListView {


    /**
     * Starts empty, and bindAreaData replaces it with the presenter's list; the tab adapter reads
     * this field on every call, so it always shows the latest list.
     */
    private List<RankingAreaIndicatorBean> areaIndicatorList = new ArrayList<>();
    private FragmentViewPagerAdapter pagerAdapter;
    private ViewPager rankingViewPager;
    private MagicIndicator rankingAreaIndicator;
    private TutuLoadingView loadingView;
    private RankingAreaListPresenter rankingAreaListPresenter;


    public static AreaRankingFragment newInstance() {
        return new AreaRankingFragment();
    }

    @Override
    protected void initView(final Bundle savedInstanceState) {
        MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_17");
        rankingAreaListPresenter = new RankingAreaListPresenter(this);
        loadingView = (TutuLoadingView) findViewById(R.id.tutu_loading_layout);
        loadingView.setOnRetryClickListener(this);
        rankingAreaIndicator = (MagicIndicator) findViewById(R.id.tutu_ranking_area_indicator);
        rankingViewPager = (ViewPager) findViewById(R.id.tutu_ranking_pager_viewpager);
        // The adapter gets the child fragment manager, so the area pages are nested fragments that
        // belong to this fragment.
        pagerAdapter = new FragmentViewPagerAdapter(getChildFragmentManager(), rankingViewPager);
        rankingViewPager.setAdapter(pagerAdapter);

        // State 0 hides the tabs and pager behind the loading view until the presenter reports
        // state 2.
        setLoadingStatus(0);
        // The first call runs with an empty list, so no pages are added. bindAreaData calls it
        // again once the areas are known.
        initIndicator();
        // Skips the request when areas from an earlier bindAreaData are still held in this
        // instance.
        if (areaIndicatorList.size() == 0) {
            rankingAreaListPresenter.getAreaCodeList();
        }
    }


    /**
     * Creates one AreaRankingListFragment per area, passing its area id and its index; for
     * example, three areas give pages with positions 0, 1 and 2, which the list fragment uses to
     * pick an analytics event.
     */
    private void initIndicator() {
        List<BaseFragment> fragmentList = new ArrayList<>();
        for (int i = 0; i < areaIndicatorList.size(); i++) {
            fragmentList.add(AreaRankingListFragment.newInstance(areaIndicatorList.get(i).getAreaId(), i));
        }
        pagerAdapter.addFragmentList(fragmentList);
        rankingAreaIndicator.setBackgroundColor(Color.TRANSPARENT);
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setWidthMode(false);
        commonNavigator.setForegroundGravity(Gravity.CENTER);
        // A pivot of 0.25 makes the tab strip scroll so that the selected title sits about a
        // quarter of the way across.
        commonNavigator.setScrollPivotX(0.25f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return areaIndicatorList == null ? 0 : areaIndicatorList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView titleView = new SimplePagerTitleView(context);
                titleView.setText(areaIndicatorList.get(index).getAreaName());
                titleView.setNormalColor(Color.parseColor("#7F7F7F"));
                titleView.setSelectedColor(Color.parseColor("#008EFF"));
                titleView.setTextSize(14);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title moves the pager to the same index, so tab order and page
                        // order must match, as initIndicator builds both from the same list.
                        rankingViewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                // The 2 dp line offset is converted to pixels for the current screen density.
                indicator.setYOffset(UIUtil.dip2px(context, 2));
                indicator.setColors(Color.parseColor("#008EFF"));
                return indicator;
            }
        });
        rankingAreaIndicator.setNavigator(commonNavigator);
        // Binding keeps the selected tab in step with the page when the user swipes the pager.
        ViewPagerHelper.bind(rankingAreaIndicator, rankingViewPager);
    }


    /**
     * 0 means loading, 1 means failed and 2 means loaded; the tabs and pager are visible only at
     * 2, and any other value hides them and leaves the loading view unchanged.
     */
    protected void setLoadingStatus(int currentStatus) {
        rankingAreaIndicator.setVisibility(currentStatus == 2 ? View.VISIBLE : View.GONE);
        rankingViewPager.setVisibility(currentStatus == 2 ? View.VISIBLE : View.GONE);
        switch (currentStatus) {
            case 0://加载中
                loadingView.show();
                break;
            case 1://加载失败
                loadingView.setLoadingFailed();
                break;
            case 2:
                loadingView.dismiss();
                break;
        }
    }


    @Override
    public void onRetry(Object tag) {
        rankingAreaListPresenter.getAreaCodeList();
    }


    @Override
    public int getLayoutID() {
        return R.layout.tutu_area_ranking_layout;
    }

    @Override
    public void showLoadAreaError(String message) {
        // Shows the presenter's message, then switches to the failed state, from which the loading
        // view's retry leads to onRetry.
        ToastUtils.createToast().show(getContext(), message);
        setLoadingStatus(1);
    }

    @Override
    public void showLoadAreaProgress() {
        setLoadingStatus(0);
    }

    @Override
    public void hideLoadAreaProgress() {
        setLoadingStatus(2);
    }

    @Override
    public void bindAreaData(List<RankingAreaIndicatorBean> areaBeanList) {
        // Keeps the presenter's list itself rather than a copy, then rebuilds the pages and the
        // tab navigator from it.
        this.areaIndicatorList = areaBeanList;
        initIndicator();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the presenter's outstanding requests when the fragment is destroyed.
        rankingAreaListPresenter.cancelAllRequest();
    }
}

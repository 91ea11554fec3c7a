/*
 * Ranking screen: eight ranking pages in a ViewPager under a SlidingTabLayout, plus game and app
 * toggle texts at the top. Pages 0-3 are the game rankings and pages 4-7 the app rankings. A
 * toggle tap jumps to page 0 or 4, and any page change calls click so that the larger text always
 * marks the half in view. Page changes and toggle taps also send analytics events. setActivityMode
 * swaps toolbar icons and search colours on views found in the host activity, and scroll forwards
 * to the current ranking page.
 */
package com.bratavio.rabbit.app.ui.main;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.aizhi.android.fragment.base.BaseFragment;
import com.aizhi.android.utils.StatusBarUtil;
import com.flyco.tablayout.SlidingTabLayout;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.ui.adapter.ui.FragmentViewPagerAdapter;
import com.bratavio.rabbit.app.ui.main.rank.BaseRankingFragment;
import com.bratavio.rabbit.app.ui.main.rank.FixedSpeedScroller;
import com.bratavio.rabbit.app.ui.main.rank.RankingNewAppFragment;
import com.bratavio.rabbit.app.ui.main.rank.RankingNewFragment;
import com.bratavio.rabbit.app.ui.main.rank.RankingPopularAppFragment;
import com.bratavio.rabbit.app.ui.main.rank.RankingPopularFragment;
import com.bratavio.rabbit.app.ui.main.rank.RankingRisingAppFragment;
import com.bratavio.rabbit.app.ui.main.rank.RankingRisingFragment;
import com.bratavio.rabbit.app.ui.main.rank.RankingTopAppFragment;
import com.bratavio.rabbit.app.ui.main.rank.RankingTopFragment;
import com.bratavio.rabbit.app.view.MainTopSearchView;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 新的排行榜
 */
public class NewRankingFragment extends BaseFragment implements View.OnClickListener {
    private SlidingTabLayout myTabLayout;
    /**
     * fragment
     */
    private FragmentViewPagerAdapter pagerAdapter;
    private ViewPager viewPager;

    private TextView rankApp;
    private TextView rankGame;
    private LinearLayout rankTab;

    private String[] channelNameStrs;
    /**
     * data
     */
    private int currentFragmentIndex = -1;
    private List<BaseFragment> rankingFragmentList;
    private ImageView widgetScan;
    private ImageView widgetDownloadIcon;
    private ImageView searchView;

    private RelativeLayout searchLayout;
    private MainTopSearchView mainTopSearchView;

    @Override
    protected void initView(Bundle savedInstanceState) {
        rankTab = (LinearLayout) findViewById(R.id.tutu_rank_tab);
        rankGame = (TextView) findViewById(R.id.tutu_rank_game);
        rankApp = (TextView) findViewById(R.id.tutu_rank_soft);
        // The toggles reuse the forum plate strings for their labels.
        rankApp.setText(getResources().getString(R.string.tutu_forum_plate_soft));
        rankGame.setText(getResources().getString(R.string.tutu_forum_plate_game));
        rankGame.setOnClickListener(this);
        rankApp.setOnClickListener(this);

        // Only the status bar height is added here, without the 45dp extra used by the other main
        // fragments.
        rankTab.setPadding(rankTab.getPaddingLeft(),
                rankTab.getPaddingTop() + StatusBarUtil.getStatusBarHeight(requireContext()),
                rankTab.getPaddingRight(), rankTab.getPaddingBottom());
        // A clickable strip consumes touches, so taps on its empty space do not reach the views
        // beneath it.
        rankTab.setClickable(true);

        myTabLayout = (SlidingTabLayout) findViewById(R.id.tutu_ranking_tab);
        viewPager = (ViewPager) findViewById(R.id.tutu_home_pager_viewpager);
        // The pager takes focus itself, and its page views never receive focus.
        viewPager.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        pagerAdapter = new FragmentViewPagerAdapter(getChildFragmentManager(), viewPager);
        viewPager.setAdapter(pagerAdapter);


        // This page order drives the analytics switch, the position < 4 split, the 0 and 4 jumps
        // in onClick and the tab titles, so all of them must change together.
        rankingFragmentList = new ArrayList<>();
        rankingFragmentList.add(RankingTopFragment.newInstance());
        rankingFragmentList.add(RankingNewFragment.newInstance());
        rankingFragmentList.add(RankingPopularFragment.newInstance());
        rankingFragmentList.add(RankingRisingFragment.newInstance());
        rankingFragmentList.add(RankingTopAppFragment.newInstance());
        rankingFragmentList.add(RankingNewAppFragment.newInstance());
        rankingFragmentList.add(RankingPopularAppFragment.newInstance());
        rankingFragmentList.add(RankingRisingAppFragment.newInstance());
        // 0 selects the first tab, and the method also moves the pager to page 0.
        setViewPagerChannelPagerData(rankingFragmentList, 0);

        // These toolbar views belong to the host activity's layout, not this fragment's. If any is
        // missing, findViewById returns null and setActivityMode would fail on it.
        widgetDownloadIcon = (ImageView) getActivity().findViewById(R.id.tutu_main_widget_download_icon);
        widgetScan = (ImageView) getActivity().findViewById(R.id.tutu_main_widget_scan_ic);
        searchView = (ImageView) getActivity().findViewById(R.id.tutu_main_widget_search_ic);
        searchLayout = (RelativeLayout) getActivity().findViewById(R.id.main_search_layout);
        mainTopSearchView = (MainTopSearchView) getActivity().findViewById(R.id.main_search_edit_anim);


        // Runs whenever the selected page changes, whether by swipe, tab, toggle or
        // setCurrentItem.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Each analytics event matches the page at the same index in rankingFragmentList.
                switch (position){
                    case 0:
                        MobclickAgent.onEvent(getContext(), "TutuApp_Android_Rank_GameDownload");
                        break;
                    case 1:
                        MobclickAgent.onEvent(getContext(), "TutuApp_Android_Rank_GameNew");
                        break;
                    case 2:
                        MobclickAgent.onEvent(getContext(), "TutuApp_Android_Rank_GameHot");
                        break;
                    case 3:
                        MobclickAgent.onEvent(getContext(), "TutuApp_Android_Rank_GamePopular");
                        break;
                    case 4:
                        MobclickAgent.onEvent(getContext(), "TutuApp_Android_Rank_AppDownload");
                        break;

                    case 5:
                        MobclickAgent.onEvent(getContext(), "TutuApp_Android_Rank_AppNew");
                        break;

                    case 6:
                        MobclickAgent.onEvent(getContext(), "TutuApp_Android_Rank_AppHot");
                        break;

                    case 7:
                        MobclickAgent.onEvent(getContext(), "TutuApp_Android_Rank_AppPopular");
                        break;
                }
                // Example: landing on page 5 calls click(1, big, small), which makes the app text
                // big and the game text small; page 2 does the reverse.
                if (position < 4) {
                    click(0, R.dimen.tutu_rank_select_small, R.dimen.tutu_rank_select_big);
                } else {
                    click(1, R.dimen.tutu_rank_select_big, R.dimen.tutu_rank_select_small);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 设置数据
     */
    protected void setViewPagerChannelPagerData(List<BaseFragment> baseFragmentList, int currentSelect) {
        pagerAdapter.addFragmentList(baseFragmentList);
        // Tab titles pair with pages by index, so the string array must follow rankingFragmentList's
        // order.
        myTabLayout.setViewPager(viewPager, getResources().getStringArray(R.array.tutu_new_ranking_channel), currentSelect);
        pagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(0);
    }

    /**
     * Any resulting page change goes through onPageSelected, which logs the event and updates the
     * toggles.
     */
    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
    }


    @Override
    public int getLayoutID() {
        return R.layout.tutu_new_rank_activity;
    }

    @Override
    public String getFragmentTag() {
        return "NewRankingFragment";
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // click also runs directly here. When the pager then moves, onPageSelected calls click
        // again with the same type, and the guard turns that call into a no-op.
        if (id == R.id.tutu_rank_game) {
            click(0, R.dimen.tutu_rank_select_small, R.dimen.tutu_rank_select_big);
            MobclickAgent.onEvent(getContext(),"TutuApp_Android_Rank_Game");
            // false jumps without the slide animation; 0 is the first game page.
            viewPager.setCurrentItem(0,false);
        } else if (id == R.id.tutu_rank_soft) {
            click(1, R.dimen.tutu_rank_select_big, R.dimen.tutu_rank_select_small);
            MobclickAgent.onEvent(getContext(),"TutuApp_Android_Rank_App");
            // 4 is the first app page in rankingFragmentList.
            viewPager.setCurrentItem(4,false);
        }

    }

    /**
     * 当前选中的分类，0为游戏，1为应用
     */
    int type = 0;

    /**
     * Text sizes change only when rankType differs from type, which starts at 0, so the sizes come
     * from the layout until the app half is first shown. Dimension resources come back in pixels,
     * hence COMPLEX_UNIT_PX. The first size goes to the app text and the second to the game text.
     */
    public void click(int rankType, int appTextSizeRes, int gameTextSizeRes) {
        if (type != rankType) {
            type = rankType;
            rankApp.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(appTextSizeRes));
            rankGame.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(gameTextSizeRes));
        }
    }

    /**
     * set Darker Activity
     *
     */
    public void setActivityMode(int mode) {
        // 0 gives white icons, white search text and the dark search background; any other value
        // restores the default icons and the search_default colour.
        if (mode == 0) {
            widgetScan.setImageDrawable(getResources().getDrawable(R.mipmap.nav_ic_saoyisao_white));
            widgetDownloadIcon.setImageDrawable(getResources().getDrawable(R.mipmap.nav_ic_download_white));
            searchView.setImageDrawable(getResources().getDrawable(R.mipmap.nav_ic_search_white));
            searchLayout.setBackground(getResources().getDrawable(R.drawable.tutu_search_background_dark));
            mainTopSearchView.setTextColor(getResources().getColor(R.color.white));
        } else {
            widgetScan.setImageDrawable(getResources().getDrawable(R.mipmap.nav_ic_saoyisao));
            widgetDownloadIcon.setImageDrawable(getResources().getDrawable(R.mipmap.nav_ic_download));
            searchView.setImageDrawable(getResources().getDrawable(R.mipmap.nav_ic_search));
            searchLayout.setBackground(getResources().getDrawable(R.drawable.tutu_search_background));
            mainTopSearchView.setTextColor(getResources().getColor(R.color.search_default));
        }
    }

    /**
     * 设置速度获取器
     *
     */
    private void setViewPagerScrollSpeed() {
        Field scrollerField = null;
        try {
            scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(viewPager.getContext());
            scrollerField.set(viewPager, scroller);
        } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {

        }
    }

    /**
     * The cast needs every entry in rankingFragmentList to be a BaseRankingFragment. This only works
     * after initView has filled the list.
     */
    public void scroll() {
        ((BaseRankingFragment) rankingFragmentList.get(viewPager.getCurrentItem())).scroll();

    }
}

/*
 * Hosts DownloadFragment, AppUpdateFragment and InstallFragment in a ViewPager under a scrollable
 * tab indicator, and can open on a given page. initConfigure registers with EventBus and builds
 * the dialog factory and the floating toolbar. initView then builds the pager and the tabs, and it
 * shows the toolbar if an ad is ready; onDestroy unregisters from EventBus. EventBus events redraw
 * the tab titles or show and hide the toolbar. showDeleteDialog and updateNotifyNumbers are public
 * entry points for other code.
 */
package com.bratavio.rabbit.market.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.aizhi.android.activity.base.BaseFragmentActivity;
import com.aizhi.android.fragment.base.BaseFragment;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.ads.impl.AdtimingAds;
import com.bratavio.rabbit.app.ui.adapter.manager.ManagerChannelNavigatorAdapter;
import com.bratavio.rabbit.app.ui.adapter.ui.FragmentViewPagerAdapter;
import com.bratavio.rabbit.app.ui.dialog.DeleteDialog;
import com.bratavio.rabbit.app.ui.dialog.DialogFactory;
import com.bratavio.rabbit.app.ui.manager.AppUpdateFragment;
import com.bratavio.rabbit.app.ui.manager.DownloadFragment;
import com.bratavio.rabbit.app.ui.manager.InstallFragment;
import com.bratavio.rabbit.app.ui.widget.floatball.BaseFloatToolBar;
import com.bratavio.rabbit.app.ui.widget.floatball.LuckyDrawToolbar;
import com.bratavio.rabbit.market.event.CheckPackageUpdateEvent;
import com.bratavio.rabbit.market.event.NotifyNumEvent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TutuManagerActivity extends BaseFragmentActivity implements View.OnClickListener, BaseFloatToolBar.OnFloatToolBarClickListener {

    private ViewPager managerViewPager;
    private MagicIndicator managerAreaIndicator;
    private String[] managerIndicatorList;
    private FragmentViewPagerAdapter pagerAdapter;
    /**
     * Created in initConfigure on the support fragment manager; showDeleteDialog depends on it.
     */
    private DialogFactory dialogFactory;
    /**
     * Stays null until initIndicator runs inside initView, so the handlers that redraw the tabs
     * check it first.
     */
    private ManagerChannelNavigatorAdapter managerChannelNavigatorAdapter;
    /**
     * Floating toolbar built in initConfigure. It is shown or dismissed according to ad readiness,
     * and tapping it shows the ad.
     */
    private LuckyDrawToolbar luckyDrawToolbar;

    @Override
    protected int getLayoutID() {
        return R.layout.tutu_manager_layout;
    }

    @Override
    protected void initConfigure(Bundle savedInstanceState) {
        super.initConfigure(savedInstanceState);
        PushAgent.getInstance(getApplicationContext()).onAppStart();
        // Registered here and unregistered in onDestroy. Events can arrive as soon as registration
        // happens, which is why the tab adapter is null-checked in the handlers.
        EventBus.getDefault().register(this);
        dialogFactory = new DialogFactory(getSupportFragmentManager());

        //Adtiming广告
        luckyDrawToolbar = new LuckyDrawToolbar(this);
        luckyDrawToolbar.setOnFloatToolBarClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // move_item is a page index into the fragment list below. A value of 0 or a missing extra
        // keeps the first page, 1 selects AppUpdateFragment and 2 selects InstallFragment.
        int moveItem = 0;
        if (getIntent() != null) {
            moveItem = getIntent().getIntExtra("move_item", 0);
        }
        // 管理器切换标题
        managerIndicatorList = getResources().getStringArray(R.array.tutu_manager_channel);
        findViewById(R.id.tutu_manager_widget_back).setOnClickListener(this);
        findViewById(R.id.tutu_manager_widget_setting).setOnClickListener(this);
        managerViewPager = (ViewPager) findViewById(R.id.tutu_manager_pager_viewpager);
        managerAreaIndicator = (MagicIndicator) findViewById(R.id.tutu_manager_widget_indicator);
        pagerAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), managerViewPager);
        managerViewPager.setAdapter(pagerAdapter);
        List<BaseFragment> fragmentList = new ArrayList<BaseFragment>();
        fragmentList.add(new DownloadFragment());
        fragmentList.add(new AppUpdateFragment());
        fragmentList.add(new InstallFragment());
        // The order of this list fixes the page indexes that move_item refers to.
        pagerAdapter.addFragmentList(fragmentList);
        // 设置Indicator
        initIndicator();
        // Selecting the page after initIndicator means the indicator, already bound to the pager,
        // follows the page change.
        if (moveItem != 0) {
            managerViewPager.setCurrentItem(moveItem);
        }
        // Ad readiness is checked only once at start; later changes arrive through
        // onAdtimingAdsEvent.
        if (AdtimingAds.getInstance().isAdReady()) {
            luckyDrawToolbar.show();
        }
    }

    public static void startManagerActivity(Activity context) {
        Intent intent = new Intent(context, TutuManagerActivity.class);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * moveTo is the page index that initView reads back as move_item.
     */
    public static void startManagerActivity(Activity context, int moveTo) {
        Intent intent = new Intent(context, TutuManagerActivity.class);
        intent.putExtra("move_item", moveTo);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Redraws the tab titles after a package update check, so whatever the navigator adapter shows
     * is refreshed.
     */
    @Subscribe
    public void onPackageCheckUpdateEvent(CheckPackageUpdateEvent event) {
        if (managerChannelNavigatorAdapter != null) {
            managerChannelNavigatorAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onAdtimingAdsEvent(AdtimingAds.AdtimgAdEvent event) {
        if (event.isShowAd()) {
            luckyDrawToolbar.show();
        } else {
            luckyDrawToolbar.dismiss();
        }
    }

    /**
     * Plays the slide-out-to-right transition on every close, including the back button.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    /**
     * setAdjustMode(false) lets the tabs keep their own width and scroll instead of being
     * stretched across the bar. ViewPagerHelper.bind keeps the indicator's selection and the
     * pager's page in step.
     */
    private void initIndicator() {
        managerAreaIndicator.setBackgroundColor(Color.TRANSPARENT);
        CommonNavigator commonNavigator = new CommonNavigator(getApplicationContext());
        commonNavigator.setAdjustMode(false);
        commonNavigator.setWidthMode(true);
        commonNavigator.setForegroundGravity(Gravity.CENTER);
        commonNavigator.setScrollPivotX(0.25f);
        managerChannelNavigatorAdapter = new ManagerChannelNavigatorAdapter(managerViewPager, managerIndicatorList);
        commonNavigator.setAdapter(managerChannelNavigatorAdapter);

        managerAreaIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(managerAreaIndicator, managerViewPager);
    }

    public void showDeleteDialog(String appPackageName, String appName, String appFileName, DeleteDialog.OnDeleteDialogClickListener onDeleteDialogClickListener) {
        dialogFactory.showDeleteDialog(appPackageName, appName, appFileName, onDeleteDialogClickListener);
    }

    /**
     * Redraws the tabs here and posts NotifyNumEvent for other subscribers; this activity has no
     * handler for that event itself.
     */
    public void updateNotifyNumbers() {
        if (managerChannelNavigatorAdapter != null) {
            managerChannelNavigatorAdapter.notifyDataSetChanged();
        }
        EventBus.getDefault().post(new NotifyNumEvent());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_manager_widget_back) {
            finish();
        } else if (v.getId() == R.id.tutu_manager_widget_setting) {
            TutuSettingActivity.startSettingActivity(this);

        }
    }

    /**
     * Shows the ad when the floating toolbar is tapped, then records an analytics event.
     */
    @Override
    public void onFloatToolBarClick(View floatToolbar) {
        AdtimingAds.getInstance().showAd();
        //统计事件
        MobclickAgent.onEvent(getApplicationContext(), "tutu3_event_97");
    }
}

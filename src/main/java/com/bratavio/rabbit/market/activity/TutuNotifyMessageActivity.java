/*
 * Hosts three notification tabs (forum, app and system fragments, in that order) in a ViewPager,
 * with a MagicIndicator tab strip above them. The tab titles come from a string array resource and
 * go to the navigator adapter. ViewPagerHelper keeps the strip and the pager in sync. The activity
 * is on the EventBus from initConfigure until onDestroy, so each NotifyNumEvent (posted, for
 * example, when a message detail page binds its data) redraws the tab titles. Two static starters
 * set different extras: one opens the first tab with normal back behaviour, and the other, usable
 * from a non-Activity context, picks a tab and makes back return to the main activity.
 */
package com.bratavio.rabbit.market.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.aizhi.android.fragment.base.BaseFragment;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.ui.adapter.manager.PushMessageChannelNavigatorAdapter;
import com.bratavio.rabbit.app.ui.adapter.ui.FragmentViewPagerAdapter;
import com.bratavio.rabbit.app.ui.basic.TutuAbsFragmentActivity;
import com.bratavio.rabbit.app.ui.notify.AppNotifyFragment;
import com.bratavio.rabbit.app.ui.notify.ForumNotifyFragment;
import com.bratavio.rabbit.app.ui.notify.SystemNotifyFragment;
import com.bratavio.rabbit.market.event.NotifyNumEvent;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 通知信息模块
 */
public class TutuNotifyMessageActivity extends TutuAbsFragmentActivity implements View.OnClickListener {
    private MagicIndicator notifyAreaIndicator;
    private ViewPager notifyViewPager;
    private FragmentViewPagerAdapter pagerAdapter;
    private String[] notifyIndicatorList;
    private PushMessageChannelNavigatorAdapter notifyChannelNavigatorAdapter;
    /**
     * 0 means back does a normal back; any other value (the Context starter sends 1) opens the
     * main activity and finishes this one.
     */
    private int backModel = 0;
    /**
     * Index of the tab shown at start: 0 forum, 1 app, 2 system, following the order in which the
     * fragments are added.
     */
    private int movePosition = 0;

    @Override
    protected void initConfigure(Bundle savedInstanceState) {
        super.initConfigure(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        backModel = getIntent().getIntExtra("notify_back", 0);
        movePosition = getIntent().getIntExtra("move_position", 0);
        notifyIndicatorList = getResources().getStringArray(R.array.tuu_notify_message_channel);
        findViewById(R.id.tutu_notify_message_widget_back).setOnClickListener(this);
        notifyViewPager = findViewById(R.id.tutu_notify_message_pager_viewpager);
        notifyAreaIndicator = findViewById(R.id.tutu_notify_message_widget_indicator);
        // The adapter is set on the pager before the fragments are added to it.
        pagerAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), notifyViewPager);
        notifyViewPager.setAdapter(pagerAdapter);
        List<BaseFragment> list = new ArrayList<>();
        list.add(ForumNotifyFragment.newInstance());
        list.add(AppNotifyFragment.newInstance());
        list.add(SystemNotifyFragment.newInstance());
        pagerAdapter.addFragmentList(list);
        initIndicator();
        // Runs after the indicator is bound, so the tab strip follows the chosen page. For
        // example, move_position 2 opens the system tab with its title selected.
        notifyViewPager.setCurrentItem(movePosition);
    }

    private void initIndicator() {
        notifyAreaIndicator.setBackgroundColor(Color.TRANSPARENT);
        CommonNavigator navigator = new CommonNavigator(getApplicationContext());
        // 不要自适应模式
        navigator.setAdjustMode(false);
        // 使游离模式自动产生
        navigator.setWidthMode(false);
        //设置滑块居中对齐
        navigator.setForegroundGravity(Gravity.CENTER);
        //设置刻度内容主动往左偏移box_indicator。
        navigator.setScrollPivotX(0.25f);
        // The adapter receives the pager and the title array, and its notifyDataSetChanged is what
        // onNotifyNumEvent calls to redraw the titles.
        notifyChannelNavigatorAdapter = new PushMessageChannelNavigatorAdapter(notifyViewPager, notifyIndicatorList);
        navigator.setAdapter(notifyChannelNavigatorAdapter);
        notifyAreaIndicator.setNavigator(navigator);
        ViewPagerHelper.bind(notifyAreaIndicator, notifyViewPager);
    }

    /**
     * Runs on the main thread because it touches views; the event itself may be posted from any
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyNumEvent(NotifyNumEvent notifyNumEvent) {
        notifyChannelNavigatorAdapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutID() {
        return R.layout.tutu_notify_message_layout;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tutu_notify_message_widget_back) {
            back();
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Both the back key and the back button go through here, so the two always take the same exit
     * path.
     */
    private void back() {
        if (backModel == 0) super.onBackPressed();
        else {
            TutuMainActivity.startMainActivity(getBaseContext());
            finish();
        }
    }

    public static void StartTutuNotifyMessageActivity(Activity activity) {
        Intent intent = new Intent(activity, TutuNotifyMessageActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Used from a non-Activity Context, so it needs FLAG_ACTIVITY_NEW_TASK. It sets notify_back to
     * 1, so leaving this screen goes to the main activity, not to whatever started it.
     */
    public static void StartTutuNotifyMessageActivity(Context context, int position) {
        Intent intent = new Intent(context, TutuNotifyMessageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("notify_back", 1);
        intent.putExtra("move_position", position);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initConfigure, so that events no longer reach a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}

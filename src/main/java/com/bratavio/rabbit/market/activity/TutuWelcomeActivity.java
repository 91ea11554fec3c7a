/*
 * Shows four fixed welcome images in a pager, and the entry button is visible only on the last
 * page. Opening the screen stores 0 under the "show_welcome" key in SystemShared. The entry button
 * calls finish, which plays a fade-out and sends a broadcast with the action
 * "com.tutu.ad.OPEN_AD_EXTRA". Back presses are ignored.
 */
package com.bratavio.rabbit.market.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import com.aizhi.android.activity.base.BaseActivity;
import com.aizhi.android.tool.db.SystemShared;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.common.bean.WelcomePagerHelper;
import com.bratavio.rabbit.app.ui.adapter.wallpaper.PhotoDetailAdapter;

import java.util.ArrayList;
import java.util.List;

public class TutuWelcomeActivity extends BaseActivity implements View.OnClickListener {

    private Button entryBtn;
    private ViewPager welcomePage;
    private PhotoDetailAdapter<WelcomePagerHelper> welcomeViewAdapter;

    @Override
    public int getLayoutID() {
        return R.layout.tutu_app_welcome_layout;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        entryBtn = (Button) findViewById(R.id.tutu_app_welcome_entry_button);
        welcomePage = (ViewPager) findViewById(R.id.tutu_app_welcome_page_layout);

        // Hidden at start because the pager opens on page 0; onPageSelected shows it later.
        entryBtn.setVisibility(View.GONE);
        entryBtn.setOnClickListener(this);

        initWelcomeAdapter();
        // The value is stored as soon as the screen opens, not when the user taps the entry
        // button.
        SystemShared.saveValue(getApplicationContext(), "show_welcome", 0);
    }

    private void initWelcomeAdapter() {
        List<WelcomePagerHelper> list = new ArrayList<>();

        list.add(new WelcomePagerHelper(R.mipmap.tutu_welcome_pager01));
        list.add(new WelcomePagerHelper(R.mipmap.tutu_welcome_pager02));
        list.add(new WelcomePagerHelper(R.mipmap.tutu_welcome_pager03));
        list.add(new WelcomePagerHelper(R.mipmap.tutu_welcome_pager04));

        welcomeViewAdapter = new PhotoDetailAdapter<>();
        welcomeViewAdapter.addPhotoList(list);
        welcomePage.setAdapter(welcomeViewAdapter);
        welcomePage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 3 is the last of the four pages, indexed 0 to 3; adding or removing
                // pages means changing this literal.
                entryBtn.setVisibility(position == 3 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tutu_app_welcome_entry_button:
                finish();
                break;
            default:
                break;
        }
    }

    public static void StartWelcome(Activity activity) {
        Intent intent = new Intent(activity, TutuWelcomeActivity.class);
        // NEW_TASK lets the start work outside a normal task stack, and the scale animation
        // follows startActivity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
    }

    @Override
    public void finish() {
        super.finish();
        // 关闭窗口动画
        overridePendingTransition(0, R.anim.alpha_scale_out);
        // Sent on every call to finish, including the entry button, as an implicit broadcast to
        // any receiver for this action.
        Intent intent = new Intent();
        intent.setAction("com.tutu.ad.OPEN_AD_EXTRA");
        sendBroadcast(intent);
    }

    /**
     * Overrides Activity.onBackPressed with an empty body, so back does nothing and the entry
     * button on the last page is the way to leave.
     */
    public void onBackPressed() {

    }

}

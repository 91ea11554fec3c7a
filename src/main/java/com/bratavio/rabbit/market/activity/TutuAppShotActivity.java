/*
 * Shows an app's screenshots full screen in a swipeable pager. startScreenShotActivity passes the
 * list and a start position; initView checks them, fills the pager, jumps to the start page and
 * shows an "n/total" index that follows page changes. Tapping a screenshot item closes the screen
 * with a fade-out, and the open happens with no window transition because the content fades in
 * itself.
 */
package com.bratavio.rabbit.market.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.aizhi.android.activity.base.BaseActivity;
import com.aizhi.android.utils.AppUtils;
import com.aizhi.android.utils.ToastUtils;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.common.bean.AppInfoScreenShotHelper;
import com.bratavio.rabbit.app.ui.adapter.wallpaper.PhotoDetailAdapter;
import com.bratavio.rabbit.app.view.anim.ViewAnim;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

public class TutuAppShotActivity extends BaseActivity implements View.OnClickListener {
    public static final String EXTRA_SCREEN_SHOT_POSITION = "extra_screen_shot_position";
    public static final String EXTRA_SCREEN_SHOT_LIST = "extra_screen_shot_list";
    /**
     * Set once in initView and read by the page listener for the total in the index label.
     */
    private ArrayList<AppInfoScreenShotHelper> shotList;
    private PhotoDetailAdapter<AppInfoScreenShotHelper> screenShotAdapter;
    private ViewPager viewPager;
    private View rootView;
    /**
     * 截图位置
     */
    private TextView indexText;

    @Override
    public void initConfigure(Bundle savedInstanceState) {
        super.initConfigure(savedInstanceState);
        PushAgent.getInstance(getApplicationContext()).onAppStart();
        AppUtils.setStatusBarColors(this, false);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        if (getIntent() == null) {
            ToastUtils
                    .createToast()
                    .show(getBaseContext(), R.string.app_error);
            finish();
            return;
        }
        int position = getIntent().getIntExtra(EXTRA_SCREEN_SHOT_POSITION, 0);
        shotList = getIntent().getParcelableArrayListExtra(EXTRA_SCREEN_SHOT_LIST);
        // Rejects a null or empty list and a position past the end; a negative position passes and
        // is clamped to 0 below. With 3 shots, position 3 is rejected, while -1 opens page 0 as
        // "1/3".
        if (shotList == null || shotList.size() == 0 || position >= shotList.size()) {
            ToastUtils
                    .createToast()
                    .show(getBaseContext(), R.string.app_error);

            finish();
            return;
        }
        rootView = findViewById(R.id.tutu_screen_shot_pager_layout);
        viewPager = (ViewPager) findViewById(R.id.tutu_screen_shot_viewpager);
        indexText = (TextView) findViewById(R.id.tutu_screen_shot_view_pager_index);
        // A limit equal to the list size keeps every page alive, so swiping back does not rebind
        // pages.
        viewPager.setOffscreenPageLimit(shotList.size());
        viewPager.setPageMargin(40);
        screenShotAdapter = new PhotoDetailAdapter<>();
        screenShotAdapter.setOnViewClickListener(this);
        screenShotAdapter.addPhotoList(shotList);
        viewPager.setAdapter(screenShotAdapter);
        // false jumps straight to the page without a scroll animation.
        viewPager.setCurrentItem(Math.max(position, 0), false);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Pager positions are zero-based, so page 0 of 5 reads "1/5".
                indexText.setText((position + 1) + "/" + shotList.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Set by hand because setCurrentItem ran before the listener was added, so onPageSelected
        // never fired for the start page.
        indexText.setText((Math.max(position, 0) + 1) + "/" + shotList.size());
        ViewAnim.alphaIn(rootView, 200);
    }

    public static void startScreenShotActivity(Activity source, int position, List<AppInfoScreenShotHelper>
            screenShotHelperList) {
        Intent intent = new Intent(source, TutuAppShotActivity.class);
        intent.putExtra(EXTRA_SCREEN_SHOT_POSITION, position);
        // The list is cast, so a caller passing a List that is not an ArrayList gets a
        // ClassCastException here.
        intent.putParcelableArrayListExtra(EXTRA_SCREEN_SHOT_LIST, (ArrayList<? extends Parcelable>)
                screenShotHelperList);
        source.startActivity(intent);
        // No window transition; the content fades in through ViewAnim.alphaIn in initView.
        source.overridePendingTransition(0, 0);

    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_app_screen_shot_layout;
    }

    @Override
    public void onClick(View v) {
        // The adapter reports clicks here, and only the screenshot item view closes the screen.
        if (v.getId() == R.id.tutu_app_screen_shot_item) {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // No enter animation for the screen underneath; this one fades out.
        overridePendingTransition(0, R.anim.alpha_out);
    }
}

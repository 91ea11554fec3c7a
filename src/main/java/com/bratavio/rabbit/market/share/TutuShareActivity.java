/*
 * An activity styled as a bottom sheet that only reports a choice: each button id maps to a string
 * resource, the resolved text is posted on EventBus, and the activity finishes either way. It does
 * no sharing itself, so the opening screen must subscribe to UmengShareBean to act on the pick.
 * The sheet slides in from the bottom on start and slides out on finish, both through
 * overridePendingTransition.
 */
package com.bratavio.rabbit.market.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.aizhi.android.activity.base.BaseActivity;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.market.event.UmengShareBean;

import org.greenrobot.eventbus.EventBus;

/**
 * The share picker: a sheet over the screen that opened it with one button per target (QQ,
 * WeChat, Moments, Twitter, e-mail, SMS). A pick is posted as an UmengShareBean carrying the
 * target's label, which the opening screen turns into a share through ShareUtils; then the sheet
 * closes. A tap outside the sheet or on cancel closes it without sharing.
 */
public class TutuShareActivity extends BaseActivity implements View.OnClickListener {

    public static void StartShareActivity(Activity activity) {
        Intent intent = new Intent(activity, TutuShareActivity.class);
        activity.startActivity(intent);
        // Must come right after startActivity to apply to this transition; 0 leaves the calling
        // screen without an exit animation.
        activity.overridePendingTransition(R.anim.in_from_bottom, 0);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.tutu_share_layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The outside area and cancel are wired like the targets but map to 0, so they only close
        // the sheet.
        findViewById(R.id.tutu_share_outside).setOnClickListener(this);
        findViewById(R.id.tutu_share_cancel).setOnClickListener(this);
        findViewById(R.id.tutu_share_qq).setOnClickListener(this);
        findViewById(R.id.tutu_share_wechat).setOnClickListener(this);
        findViewById(R.id.tutu_share_wxcircle).setOnClickListener(this);
        findViewById(R.id.tutu_share_twitter).setOnClickListener(this);
        findViewById(R.id.tutu_share_email).setOnClickListener(this);
        findViewById(R.id.tutu_share_sms).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int shareType = getShareType(v.getId());
        if (shareType != 0) {
            // The posted value is the localized label, so changing a share_* string also changes
            // what the listener receives.
            EventBus.getDefault().post(new UmengShareBean(getString(shareType)));
        }
        // Runs for every click, so a pick closes the sheet even if nobody handles the event.
        finish();
    }

    /**
     * The label of the target behind a button, the text the listening screen matches; 0 for the
     * close buttons.
     */
    private static int getShareType(int viewId) {
        if (viewId == R.id.tutu_share_qq) {
            return R.string.share_qq;
        } else if (viewId == R.id.tutu_share_wechat) {
            return R.string.share_wechat;
        } else if (viewId == R.id.tutu_share_wxcircle) {
            return R.string.share_wxcircle;
        } else if (viewId == R.id.tutu_share_twitter) {
            return R.string.share_twitter;
        } else if (viewId == R.id.tutu_share_email) {
            return R.string.share_email;
        } else if (viewId == R.id.tutu_share_sms) {
            return R.string.share_sms;
        }
        // A view id with no branch, such as a newly added button, gets 0 and only closes the
        // sheet.
        return 0;
    }

    @Override
    public void finish() {
        super.finish();
        // Overriding finish applies the slide-out to every close that goes through finish.
        overridePendingTransition(0, R.anim.out_from_top);
    }
}

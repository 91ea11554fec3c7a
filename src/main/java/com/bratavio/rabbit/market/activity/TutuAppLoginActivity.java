package com.bratavio.rabbit.market.activity;

import android.content.Intent;
import android.os.Bundle;

import com.aizhi.android.activity.base.BaseActivity;
import com.aizhi.android.tool.db.SystemShared;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.TutuApplication;

/**
 * Pass-through screen. It sets the first-start flag, forwards any incoming intent to the main
 * activity, opens the intro pager above it when asked for, and finishes without showing its
 * layout.
 */
public class TutuAppLoginActivity extends BaseActivity {

    @Override
    public void initView(Bundle savedInstanceState) {
        TutuApplication.TUTU_FIRST_APP_STATE = true;
        Intent intent = getIntent();
        if (intent == null) {
            TutuMainActivity.startMainActivity(this);
        } else {
            TutuMainActivity.startMainActivity(this, intent);
        }
        // The intro pager goes above the main screen on a first run, or when asked for again.
        if (SystemShared.getValue(this, "show_welcome", 1) != 0) TutuWelcomeActivity.StartWelcome(this);
        finish();

    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_app_login_layout;
    }
}

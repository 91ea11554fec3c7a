package com.bratavio.rabbit.market.activity;

import android.content.Intent;
import android.os.Bundle;

import com.aizhi.android.activity.base.BaseActivity;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.TutuApplication;

/**
 * Pass-through screen. It sets the first-start flag, forwards any incoming intent to the main
 * activity and finishes without showing its layout.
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
        finish();

    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_app_login_layout;
    }
}

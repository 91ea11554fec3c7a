/*
 * Barcode capture screen whose base context is replaced with a locale-adjusted context before it
 * attaches.
 */
package com.bratavio.rabbit.market.activity;

import android.content.Context;

import com.aizhi.android.utils.AppUtils;
import com.google.zxing.client.android.CaptureActivity;

public class TutuCaptureActivity extends CaptureActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(AppUtils.getLocaleContext(newBase));
    }

}

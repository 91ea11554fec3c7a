/*
 * Default callbacks for a native ad request. Each outcome is only written through ZCLog.e, and the
 * failure line carries the error text passed to onReceiveAdFailed.
 */
package com.bratavio.rabbit.app.common.bean.advert;

import com.zcoup.base.callback.AdEventListener;
import com.zcoup.base.core.ZCNative;
import com.zcoup.base.utils.ZCLog;

/**
 * Zcoup ad listener whose callbacks only log, so a caller overrides just the outcome it handles.
 */
public class MyCTAdEventListener implements AdEventListener {

    @Override
    public void onReceiveAdSucceed(ZCNative ad) {
        ZCLog.e("native ad received");
    }

    @Override
    public void onReceiveAdFailed(String error) {
        // A null error is joined as the text "null".
        ZCLog.e("no native ad: " + error);
    }
}

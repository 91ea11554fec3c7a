/*
 * Opens the account security web page by setting its address on the shared web view and starting
 * the load.
 */
package com.bratavio.rabbit.app.ui.setting;

import com.bratavio.rabbit.app.ui.BasicWebViewFragment;

/**
 * 账号安全
 */
public class AccountSafeFragment extends BasicWebViewFragment {
    @Override
    protected void initWebView() {
        setWebViewApi("https://passport.account-portal.example/index.php?r=mobile/saft/index");
        startLoad();
    }
}

/*
 * Opens the account binding web page: initWebView sets the address on the shared web view and
 * starts loading it.
 */
package com.bratavio.rabbit.app.ui.setting;

import com.bratavio.rabbit.app.ui.BasicWebViewFragment;

/**
 * 绑定账号
 */
public class BindAccountFragment extends BasicWebViewFragment {
    @Override
    protected void initWebView() {
        setWebViewApi("https://passport.account-portal.example/index.php?r=mobile/bind/index");
        startLoad();
    }

}

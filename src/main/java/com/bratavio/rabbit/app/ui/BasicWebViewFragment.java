/*
 * Hosts a JavaScript-enabled WebView whose address is built in steps. initView finds and
 * configures the view, then calls the subclass's initWebView, which sets a base address, appends
 * query parameters and then loads. The Uri.Builder is kept between those calls, so their order
 * matters. The WebView is destroyed together with the fragment's view.
 */
package com.bratavio.rabbit.app.ui;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.aizhi.android.fragment.base.BaseFragment;
import com.bratavio.rabbit.R;

/**
 * A page that shows one web address in a WebView. Subclasses give the address and its query
 * parameters in initWebView, then call startLoad.
 */
public abstract class BasicWebViewFragment extends BaseFragment {

    private WebView webView;
    private Uri.Builder webViewApi;

    @Override
    protected int getLayoutID() {
        return R.layout.tutu_basic_web_view_layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        webView = findViewById(R.id.tutu_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes links open inside this WebView instead of being handed to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        initWebView();
    }

    protected abstract void initWebView();

    /**
     * Replaces any earlier builder and drops the parameters added to it; it must run before
     * addUrlParams and startLoad, which use the builder.
     */
    protected void setWebViewApi(String url) {
        webViewApi = Uri.parse(url).buildUpon();
    }

    protected void addUrlParams(String key, String value) {
        webViewApi.appendQueryParameter(key, value);
    }

    protected void startLoad() {
        webView.loadUrl(webViewApi.build().toString());
    }

    /**
     * Goes back one page in the WebView; false when it has no page to go back to.
     */
    public boolean isWebViewBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        // The WebView is destroyed before the base class tears down the view that holds it.
        webView.destroy();
        super.onDestroyView();
    }
}

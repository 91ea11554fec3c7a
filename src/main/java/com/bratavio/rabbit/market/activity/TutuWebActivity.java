/*
 * Shows a web page whose address comes from the intent extra; a blank or missing address gives a
 * toast and closes the screen at once. The title shows the address's host, or the whole address
 * when no host can be parsed. The page lives in WebPageFragment, found again by its tag so it is
 * not added twice. The system back key first asks the fragment whether it went back within the
 * page's history, while the toolbar back button always closes the screen.
 */
package com.bratavio.rabbit.market.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.aizhi.android.activity.base.BaseActivity;
import com.aizhi.android.utils.StringUtils;
import com.aizhi.android.utils.ToastUtils;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.ui.BasicWebViewFragment;

/**
 * A web page by address, shown inside the app under a bar with a back button and the page's
 * host. Back first steps back within the page's own history.
 */
public class TutuWebActivity extends BaseActivity implements View.OnClickListener {

    private static final String EXTRA_URL = "extra_url";
    private static final String FRAGMENT_TAG = "TutuWebPage";

    private WebPageFragment webPageFragment;

    public static void startTutuWebActivity(Activity activity, String url) {
        Intent intent = new Intent(activity, TutuWebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.tutu_web_activity_layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // getIntent is checked for null before reading the extra.
        String url = getIntent() != null ? getIntent().getStringExtra(EXTRA_URL) : null;
        if (StringUtils.isBlank(url)) {
            ToastUtils.createToast().show(getApplicationContext(), R.string.app_error);
            finish();
            return;
        }
        findViewById(R.id.tutu_web_widget_back).setOnClickListener(this);
        // An address without a scheme parses with no host, so the full address is shown as the
        // title instead.
        String host = Uri.parse(url).getHost();
        ((TextView) findViewById(R.id.tutu_web_title)).setText(StringUtils.isBlank(host) ? url : host);
        // After the activity is recreated, the fragment manager restores the fragment under this
        // tag; reusing it avoids stacking a second page.
        webPageFragment = (WebPageFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (webPageFragment == null) {
            webPageFragment = WebPageFragment.newInstance(url);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.tutu_web_fragment_content, webPageFragment, FRAGMENT_TAG)
                    .commit();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_web_widget_back) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // When isWebViewBack returns true the press is consumed; otherwise, or before the fragment
        // exists, the screen handles back as usual.
        if (webPageFragment == null || !webPageFragment.isWebViewBack()) {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    /**
     * The web view page, loading the address given in its arguments.
     */
    public static class WebPageFragment extends BasicWebViewFragment {

        /**
         * The address travels in the arguments, so a fragment the system rebuilds still knows
         * which page to load.
         */
        static WebPageFragment newInstance(String url) {
            WebPageFragment fragment = new WebPageFragment();
            Bundle arguments = new Bundle();
            arguments.putString(EXTRA_URL, url);
            fragment.setArguments(arguments);
            return fragment;
        }

        @Override
        protected void initWebView() {
            // requireArguments throws when no arguments are set; newInstance always sets them.
            setWebViewApi(requireArguments().getString(EXTRA_URL));
            startLoad();
        }
    }
}

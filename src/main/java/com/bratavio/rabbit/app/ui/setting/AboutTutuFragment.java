/*
 * Shows the about screen: the app version is set at once, then AboutPresenter is asked for the
 * contact details, and the IAboutView callbacks switch between the loading view and the content.
 * bindAbout stores the fetched bean, and the click handlers read it afterwards. Tapping the
 * customer service or business text copies it to the clipboard and shows a toast, and tapping the
 * handle opens a Twitter profile address. The loading view's retry button repeats the same
 * request, and pending presenter requests are cancelled when the fragment is destroyed.
 */
package com.bratavio.rabbit.app.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.aizhi.android.system.MobileInfo;
import com.aizhi.android.utils.AppUtils;
import com.aizhi.android.utils.ToastUtils;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.common.bean.AboutInfoBean;
import com.bratavio.rabbit.app.mvp.presenter.AboutPresenter;
import com.bratavio.rabbit.app.mvp.view.IAboutView;
import com.bratavio.rabbit.app.ui.basic.AbsUserFragment;
import com.bratavio.rabbit.app.view.TutuLoadingView;

/**
 * 关于
 */
public class AboutTutuFragment extends AbsUserFragment implements View.OnClickListener, IAboutView, TutuLoadingView.OnRetryClickListener {
    /**
     * Prefix that onClick joins with the Twitter handle after removing the "@" characters.
     */
    private static final String TWITTER_HOST = "https://mobile.twitter.com/";
    private TutuLoadingView tutuLoadingView;
    private View aboutContentView;
    private TextView tutuVersionView;
    private AboutPresenter aboutPresenter;
    private TextView customServiceView;
    private TextView businessView;
    private TextView twitterView;

    @Override
    public int getLayoutID() {
        return R.layout.tutu_about_us_layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The presenter is created first because the fetch at the end of initView, onRetry and
        // onDestroy all use it.
        aboutPresenter = new AboutPresenter(this);
        findViewById(R.id.tutu_about_us_widget_back).setOnClickListener(this);
        aboutContentView = findViewById(R.id.tutu_about_us_content_layout);
        tutuLoadingView = (TutuLoadingView) findViewById(R.id.tutu_loading_layout);
        tutuLoadingView.setOnRetryClickListener(this);

        // These title labels are shown or hidden together with their value views in bindAbout.
        customServiceTitle = findViewById(R.id.tutu_about_us_custom_service_title);
        businessTitle = findViewById(R.id.tutu_about_us_business_cooperation_title);
        twitterTitle = findViewById(R.id.tutu_about_us_twitter_title);

        tutuVersionView = (TextView) findViewById(R.id.tutu_about_us_app_version);
        // The version name gets a "V" prefix, so a version name of 3.2.0 is shown as V3.2.0.
        tutuVersionView.setText("V" + MobileInfo.getInstance().getVersionName(getContext()));
        customServiceView = (TextView) findViewById(R.id.tutu_about_us_custom_service);
        businessView = (TextView) findViewById(R.id.tutu_about_us_business_cooperation);
        twitterView = (TextView) findViewById(R.id.tutu_about_us_twitter_address);
        customServiceView.setOnClickListener(this);
        businessView.setOnClickListener(this);
        twitterView.setOnClickListener(this);
        // Starts the fetch, whose results come back through showProgress, hideProgress, showError
        // and bindAbout.
        aboutPresenter.getAboutInfo();
    }

    /**
     * Set only in bindAbout, and read by onClick for the copy and link actions.
     */
    private AboutInfoBean aboutInfoBean;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_about_us_widget_back) {
            getTutuBasicActivity().onBackPressed();
        } else if (v.getId() == R.id.tutu_about_us_custom_service) {
            // The second argument is the clipboard label, and the copied text is the fetched
            // customer service value.
            AppUtils.CopyClip(getActivity().getApplicationContext(), "Custom Service", aboutInfoBean.getCustomService());
            ToastUtils.createToast().show(getContext(), R.string.copy_text_success);
        } else if (v.getId() == R.id.tutu_about_us_business_cooperation) {
            AppUtils.CopyClip(getActivity().getApplicationContext(), "Business", aboutInfoBean.getBusiness());
            ToastUtils.createToast().show(getContext(), R.string.copy_text_success);
        } else if (v.getId() == R.id.tutu_about_us_twitter_address) {
            StringBuffer twitterAddressBuffer = new StringBuffer();
            twitterAddressBuffer.append(TWITTER_HOST);
            // Every "@" is removed, so a handle "@tutu" becomes the prefix followed by "tutu".
            twitterAddressBuffer.append(aboutInfoBean.getTwitterAddress().replace("@", ""));
            AppUtils.openUrl(getContext(), twitterAddressBuffer.toString());
        }
    }

    @Override
    public void showProgress() {
        // The content stays hidden while the loading view is shown.
        tutuLoadingView.show();
        aboutContentView.setVisibility(View.GONE);
    }

    @Override
    public void hideProgress() {
        tutuLoadingView.dismiss();
        aboutContentView.setVisibility(View.GONE);
    }

    @Override
    public void showError(String msg) {
        // Switches the loading view to its failed state; its retry button then calls onRetry.
        tutuLoadingView.setLoadingFailed();
        aboutContentView.setVisibility(View.GONE);
    }

    private View customServiceTitle;
    private View businessTitle;
    private View twitterTitle;

    @Override
    public void bindAbout(AboutInfoBean aboutInfoBean) {
        this.aboutInfoBean = aboutInfoBean;
        // The content is made visible only here, once data has arrived.
        aboutContentView.setVisibility(View.VISIBLE);
        customServiceView.setText(aboutInfoBean.getCustomService());
        // An empty value hides both the value and its title. A null value is not equal to "", so
        // it leaves both visible.
        customServiceView.setVisibility("".equals(aboutInfoBean.getCustomService()) ? View.GONE : View.VISIBLE);
        customServiceTitle.setVisibility("".equals(aboutInfoBean.getCustomService()) ? View.GONE : View.VISIBLE);

        businessView.setText(aboutInfoBean.getBusiness());
        businessView.setVisibility("".equals(aboutInfoBean.getBusiness()) ? View.GONE : View.VISIBLE);
        businessTitle.setVisibility("".equals(aboutInfoBean.getBusiness()) ? View.GONE : View.VISIBLE);

        twitterView.setText(aboutInfoBean.getTwitterAddress());
        twitterView.setVisibility("".equals(aboutInfoBean.getTwitterAddress()) ? View.GONE : View.VISIBLE);
        twitterTitle.setVisibility("".equals(aboutInfoBean.getTwitterAddress()) ? View.GONE : View.VISIBLE);
    }


    @Override
    public void onRetry(Object tag) {
        // Sends the same request as initView, so the progress and result callbacks run again.
        aboutPresenter.getAboutInfo();
    }

    @Override
    public String getFragmentTag() {
        return "AboutTutuFragment";
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending presenter requests are cancelled after the superclass teardown.
        aboutPresenter.cancelAllRequest();
    }
}

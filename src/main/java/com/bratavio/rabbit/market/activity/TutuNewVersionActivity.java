/*
 * Shows one pending app update. The update arrives as a Parcelable extra, and its HTML notes are
 * rendered in a text view. "Update now" opens the download dialog. When getForceUpdate() is 1, a
 * warning view is shown, and both the back key and the back button call exit(), which closes the
 * whole process instead of just this screen. The static starter is the only code shown that fills
 * the extra this screen reads.
 */
package com.bratavio.rabbit.market.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.aizhi.android.activity.base.BaseActivity;
import com.aizhi.android.utils.StringUtils;
import com.aizhi.android.utils.ToastUtils;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.ui.dialog.TutuUpdateDownloadDialog;
import com.bratavio.rabbit.app.view.htmltextview.HtmlHttpImageGetter;
import com.bratavio.rabbit.app.view.htmltextview.HtmlTextView;
import com.bratavio.rabbit.market.download.TutuDownloadTask;
import com.bratavio.rabbit.market.event.UpdateExitAppEvent;
import com.bratavio.rabbit.market.update.bean.TutuUpdateBean;

import org.greenrobot.eventbus.EventBus;

public class TutuNewVersionActivity extends BaseActivity implements View.OnClickListener {
    private static final String EXTRA_TUTU_UPDATE = "tutu_update_info";
    private TutuUpdateBean tutuUpdateBean;
    private HtmlTextView updateHintView;
    private Button updateBtn;
    private View forciblyUpdateView;

    @Override
    public void initView(Bundle bundle) {
        getUpdateInfo();
        // A missing or unreadable extra gives a null bean. The toast-and-finish path stops before
        // any view that reads the bean is set up.
        if (null == tutuUpdateBean) {
            ToastUtils.createToast().show(getApplicationContext(), R.string.update_error);
            finish();
            return;
        }
        forciblyUpdateView = findViewById(R.id.tutu_forcibly_update_view);
        forciblyUpdateView.setVisibility(tutuUpdateBean.getForceUpdate() == 1 ? View.VISIBLE : View.GONE);
        updateHintView = findViewById(R.id.tutu_update_new_version_content);
        findViewById(R.id.tutu_update_new_version_nav_back).setOnClickListener(this);
        updateBtn = findViewById(R.id.tutu_update_now_button);
        updateBtn.setOnClickListener(this);
        // The update notes are treated as HTML, and HtmlHttpImageGetter lets img tags in that HTML
        // load from the network into the same view.
        updateHintView.setHtml(tutuUpdateBean.getNewFunction(), new HtmlHttpImageGetter(updateHintView, null, true));
    }

    void getUpdateInfo() {
        tutuUpdateBean = getIntent().getParcelableExtra(EXTRA_TUTU_UPDATE);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this be started from a Context that is not an Activity. Android
     * requires that flag in such a case.
     */
    public static void StartTutuUpdateActivity(Context context, TutuUpdateBean tutuUpdateBean) {
        Intent updateIntent = new Intent(context, TutuNewVersionActivity.class);
        updateIntent.putExtra(EXTRA_TUTU_UPDATE, tutuUpdateBean);
        updateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(updateIntent);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tutu_update_now_button) {
            // A blank update URL is handled like a missing bean: it shows the update_error toast
            // and no dialog.
            if (null != tutuUpdateBean && !StringUtils.isBlank(tutuUpdateBean.getUpdateUrl())) {
                TutuUpdateDownloadDialog.newInstance(this, tutuUpdateBean).show();
            } else {
                ToastUtils.createToast().show(getBaseContext(), R.string.update_error);
            }
        } else if (view.getId() == R.id.tutu_update_new_version_nav_back) {
            // With a forced update (flag 1), leaving this screen ends the app, so the old version
            // cannot be used.
            if (tutuUpdateBean.getForceUpdate() == 1)
                exit();
            else finish();
        }
    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_app_update_layout;
    }

    @Override
    public void onBackPressed() {
        if (tutuUpdateBean.getForceUpdate() == 1)
            exit();
        else finish();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.alpha_scale_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the download dialog so it does not outlive the activity window it was shown
        // in.
        TutuUpdateDownloadDialog.dismissDialog();
    }

    /**
     * Finishes the screen, stops every download task and posts UpdateExitAppEvent(true). All of
     * this happens before System.exit(0) ends the process, so nothing placed after that call would
     * run.
     */
    public void exit() {
        finish();
        TutuDownloadTask.getDownloadTask().stopAllDownload();
        EventBus.getDefault().post(new UpdateExitAppEvent(true));
        System.exit(0);
    }
}

/*
 * Builds the report from a radio group and a text field. Every change to either calls
 * updateSubmitStatus, which enables the submit button through canSubmit, and onClick checks
 * canSubmit again before sending through FeedbackPresenter. getProblemType maps the checked button
 * to the number that is sent. The presenter answers through the IFeedbackView callbacks, which
 * close the loading dialog and then either close the screen or show the error.
 */
package com.bratavio.rabbit.market.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.aizhi.android.activity.base.BaseActivity;
import com.aizhi.android.utils.StringUtils;
import com.aizhi.android.utils.ToastUtils;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.mvp.presenter.FeedbackPresenter;
import com.bratavio.rabbit.app.mvp.view.IFeedbackView;
import com.bratavio.rabbit.app.ui.dialog.DialogFactory;
import com.bratavio.rabbit.app.uibean.FeedbackNetResult;

/**
 * Report a problem with one app: pick what is wrong (cannot download, cannot install, crashes,
 * old version, other) and describe it. "Other" needs a description; the other kinds may be sent
 * without one. The report goes to the server with the app's id and name, the kind as its number
 * (1 to 5) and the text.
 */
public class TutuAppFeedbackActivity extends BaseActivity implements View.OnClickListener, IFeedbackView {

    private static final String EXTRA_APP_ID = "extra_app_id";
    private static final String EXTRA_APP_NAME = "extra_app_name";
    /**
     * The kind number for "Other", the only kind that needs text; canSubmit and getProblemType
     * both use it.
     */
    private static final String TYPE_OTHER = "5";

    private String appId;
    private String appName;
    private FeedbackPresenter feedbackPresenter;
    private DialogFactory dialogFactory;
    private RadioGroup typeGroup;
    private EditText contentView;
    private TextView submitView;

    /**
     * A blank app id makes the new screen close at once; the name is only displayed and sent.
     */
    public static void startTutuAppFeedbackActivity(Activity activity, String appId, String appName) {
        Intent intent = new Intent(activity, TutuAppFeedbackActivity.class);
        intent.putExtra(EXTRA_APP_ID, appId);
        intent.putExtra(EXTRA_APP_NAME, appName);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.tutu_app_feedback_layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        if (getIntent() != null) {
            appId = getIntent().getStringExtra(EXTRA_APP_ID);
            appName = getIntent().getStringExtra(EXTRA_APP_NAME);
        }
        // The presenter and dialogs are made only after the app-id check, which is why onDestroy
        // tests the presenter for null.
        if (StringUtils.isBlank(appId)) {
            ToastUtils.createToast().show(getApplicationContext(), R.string.app_error);
            finish();
            return;
        }
        feedbackPresenter = new FeedbackPresenter(this);
        dialogFactory = new DialogFactory(getSupportFragmentManager());
        findViewById(R.id.tutu_app_feedback_widget_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tutu_app_feedback_app_name)).setText(appName);
        typeGroup = findViewById(R.id.tutu_app_feedback_type_group);
        contentView = findViewById(R.id.tutu_app_feedback_content);
        submitView = findViewById(R.id.tutu_app_feedback_submit);
        submitView.setOnClickListener(this);
        // Picking a kind or editing the text re-evaluates the submit button; the call at the end
        // of initView sets its first state.
        typeGroup.setOnCheckedChangeListener((group, checkedId) -> updateSubmitStatus());
        contentView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitStatus();
            }
        });
        updateSubmitStatus();
    }

    /**
     * The kind of problem picked, "1" to "5", or null when none is picked.
     */
    private String getProblemType() {
        int checkedId = typeGroup.getCheckedRadioButtonId();
        if (checkedId == R.id.tutu_app_feedback_type_download) {
            return "1";
        } else if (checkedId == R.id.tutu_app_feedback_type_install) {
            return "2";
        } else if (checkedId == R.id.tutu_app_feedback_type_crash) {
            return "3";
        } else if (checkedId == R.id.tutu_app_feedback_type_old_version) {
            return "4";
        } else if (checkedId == R.id.tutu_app_feedback_type_other) {
            return TYPE_OTHER;
        }
        // No checked button or an unknown id gives null, which keeps submit disabled.
        return null;
    }

    private boolean canSubmit() {
        String type = getProblemType();
        if (type == null) {
            return false;
        }
        // Kinds 1 to 4 may be sent with no text. Kind 5 needs text that is not blank; e.g. three
        // spaces still leave submit disabled.
        return !StringUtils.isEquals(type, TYPE_OTHER) || !StringUtils.isBlank(contentView.getText().toString());
    }

    private void updateSubmitStatus() {
        submitView.setEnabled(canSubmit());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_app_feedback_widget_back) {
            finish();
        } else if (v.getId() == R.id.tutu_app_feedback_submit) {
            // Checked again at tap time, so a tap never sends an incomplete report.
            if (!canSubmit()) {
                return;
            }
            // The keyboard is hidden before the request starts and the loading dialog shows.
            setKeyBroadHid(contentView.getWindowToken());
            // The presenter's arguments are positional: app id, app name, app score, app icon,
            // problem kind, text. Score and icon are not known on this screen.
            feedbackPresenter.feedbackApp(appId, appName, "", "", getProblemType(),
                    contentView.getText().toString().trim());
        }
    }

    @Override
    public Context getContext() {
        return getApplicationContext();
    }

    @Override
    public void showSubmitFeedbackProgress() {
        dialogFactory.showLoadingDialog(null, false);
    }

    @Override
    public void submitFeedbackSuccess() {
        // Success closes the loading dialog, thanks the user and closes the screen; an error keeps
        // the screen open with the user's input.
        dialogFactory.dismissLoadingDialog();
        ToastUtils.createToast().show(getContext(), R.string.tutu_feedback_suggestion_success);
        finish();
    }

    @Override
    public void submitFeedbackError(String msg) {
        dialogFactory.dismissLoadingDialog();
        ToastUtils.createToast().show(getContext(), msg);
    }

    /**
     * This screen only sends a report; the feedback list callbacks below are not used by it.
     */
    @Override
    public void showGetFeedbackProgress() {
    }

    @Override
    public void hideGetFeedbackProgress() {
    }

    @Override
    public void getFeedbackError(String msg) {
        ToastUtils.createToast().show(getContext(), msg);
    }

    @Override
    public void bindFeedbackHelper(FeedbackNetResult netResult) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending presenter requests are cancelled when the screen goes.
        if (feedbackPresenter != null) {
            feedbackPresenter.cancelAllRequest();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The slide-out mirrors the slide-in set in startTutuAppFeedbackActivity.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }
}

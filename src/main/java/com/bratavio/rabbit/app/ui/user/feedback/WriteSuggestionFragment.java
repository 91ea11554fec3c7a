/*
 * Lets the user type a suggestion and send it to FeedbackPresenter with their user id and name.
 * The send icon is enabled and highlighted only while the trimmed text has at least five
 * characters, and this is re-checked on every text change. Submission callbacks show and dismiss a
 * loading dialog. On success the screen closes and a FeedbackEvent marking a successful suggestion
 * is posted on the default EventBus.
 */
package com.bratavio.rabbit.app.ui.user.feedback;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.aizhi.android.utils.ToastUtils;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.mvp.presenter.FeedbackPresenter;
import com.bratavio.rabbit.app.mvp.view.IFeedbackView;
import com.bratavio.rabbit.app.ui.basic.AbsUserFragment;
import com.bratavio.rabbit.app.uibean.FeedbackNetResult;
import com.bratavio.rabbit.app.user.TutuUserManager;
import com.bratavio.rabbit.market.event.FeedbackEvent;

import org.greenrobot.eventbus.EventBus;

public class WriteSuggestionFragment extends AbsUserFragment
        implements IFeedbackView, View.OnClickListener {

    private EditText inputView;

    private ImageView sendView;

    private FeedbackPresenter feedbackPresenter;

    @Override
    protected void initView(Bundle savedInstanceState) {
        feedbackPresenter = new FeedbackPresenter(this);
        findViewById(R.id.tutu_feed_back_write_widget_back).setOnClickListener(this);
        sendView = (ImageView) findViewById(R.id.tutu_feed_back_write_widget_submit);
        sendView.setOnClickListener(this);
        inputView = (EditText) findViewById(R.id.tutu_feed_back_write_edit);
        inputView.addTextChangedListener(new SuggestionEditTextChangedListener());
        // Must run after setOnClickListener, which makes the view clickable, so that empty input
        // starts with sending disabled.
        changeSendViewState();
    }

    void changeSendViewState() {
        // The length check uses trimmed text: "  abc  " counts 3 and disables sending, while
        // "hello" counts 5 and enables it. The icon is then chosen from the clickable state just
        // set.
        sendView.setClickable(inputView.getText().toString().trim().length() >= 5);
        sendView.setImageResource(sendView.isClickable() ? R.mipmap.home_activity_ic_send_selected : R.mipmap.home_activity_ic_send_default);
    }


    void sendSuggestion() {
        // The text is sent untrimmed; only the enable check trims it.
        String content = inputView.getText().toString();
        feedbackPresenter
                .feedbackSuggestion(TutuUserManager.getTutuUserManager().getUserId(), TutuUserManager.getTutuUserManager().getUserName(), content);
    }

    @Override
    public void showGetFeedbackProgress() {

    }

    @Override
    public void hideGetFeedbackProgress() {

    }

    @Override
    public void getFeedbackError(String msg) {

    }

    @Override
    public void bindFeedbackHelper(FeedbackNetResult net) {

    }


    @Override
    public int getLayoutID() {
        return R.layout.tutu_write_feedback_suggestion_layout;
    }

    @Override
    public void showSubmitFeedbackProgress() {
        showLoadingDialog(0, false);
    }

    @Override
    public void submitFeedbackError(String error) {
        dismissLoadingDialog();
        ToastUtils.createToast().show(getContext(), error);
    }

    @Override
    public void submitFeedbackSuccess() {
        dismissLoadingDialog();
        ToastUtils.createToast().show(getContext(), R.string.tutu_feedback_suggestion_success);
        FeedbackEvent feedbackEvent = new FeedbackEvent();
        feedbackEvent.setFeedbackType(FeedbackEvent.FEEDBACK_TYPE_SUGGESTION);
        feedbackEvent.setSuccess(true);
        // The event is built before leaving the screen and posted afterwards. It carries the
        // suggestion type and a success flag.
        getActivity().onBackPressed();
        EventBus.getDefault().post(feedbackEvent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_feed_back_write_widget_back) {
            // Both buttons hide the keyboard first, using the send icon's window token.
            setKeyBroadHid(sendView.getWindowToken());
            getActivity().onBackPressed();
        } else if (v.getId() == R.id.tutu_feed_back_write_widget_submit) {
            setKeyBroadHid(sendView.getWindowToken());
            sendSuggestion();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the presenter's outstanding requests when the fragment goes away.
        feedbackPresenter.cancelAllRequest();
    }

    class SuggestionEditTextChangedListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Re-evaluates the send state on every edit, including deletions.
            changeSendViewState();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}

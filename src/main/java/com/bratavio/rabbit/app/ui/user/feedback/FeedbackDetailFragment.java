/*
 * Displays one feedback thread, identified by the feedback_id argument, as a paged list with an
 * optional panel for a related app. After the view is built, the first request goes to
 * FeedbackPresenter with code 0. Refresh and load-more repeat the same request with codes 1 and 2,
 * each with the current user's id and name. Results come back through bindFeedbackHelper, which
 * fills the list and the related panel; tapping the panel opens the app detail screen.
 */
package com.bratavio.rabbit.app.ui.user.feedback;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.aizhi.android.tool.glide.ImageDisplay;
import com.aizhi.android.utils.StringUtils;
import com.aizhi.pulllist.widget.PtrFrameLayout;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.common.bean.NotifyMsgRelateBean;
import com.bratavio.rabbit.app.core.ImageController;
import com.bratavio.rabbit.app.mvp.presenter.FeedbackPresenter;
import com.bratavio.rabbit.app.mvp.view.IFeedbackView;
import com.bratavio.rabbit.app.ui.main.BaseListFragment;
import com.bratavio.rabbit.app.uibean.FeedbackNetResult;
import com.bratavio.rabbit.app.user.TutuUserManager;
import com.bratavio.rabbit.market.activity.TutuAppDetailActivity;

public class FeedbackDetailFragment extends BaseListFragment
        implements View.OnClickListener, IFeedbackView {

    /**
     * Null when the fragment has no arguments or no feedback_id entry, and then sent to the
     * presenter as null.
     */
    private String feedbackId;

    private View appInfoView;

    private ImageView relateIconView;

    private TextView relateTitleView;

    private TextView relateScoreView;

    private RatingBar relateScoreRating;

    /**
     * Set by setRelateInfo from the latest result and read when the related panel is tapped.
     */
    private NotifyMsgRelateBean relateBean;

    private FeedbackPresenter feedbackPresenter;

    @Override
    protected void initView(Bundle saveInstanceState) {
        super.initView(saveInstanceState);
        getFeedbackId();
        feedbackPresenter = new FeedbackPresenter(this);
        findViewById(R.id.tutu_feedback_detail_widget_back).setOnClickListener(this);
        appInfoView = findViewById(R.id.tutu_feedback_detail_item_relate_info_layout);
        appInfoView.setOnClickListener(this);
        // Hidden until a result carries a related item whose id is not "0".
        appInfoView.setVisibility(View.GONE);
        relateTitleView = (TextView) findViewById(R.id.tutu_feedback_detail_item_app_name);
        relateScoreView = (TextView) findViewById(R.id.tutu_feedback_detail_item_app_score);
        relateIconView = (ImageView) findViewById(R.id.tutu_feedback_detail_item_app_icon);
        relateScoreRating =
                (RatingBar) findViewById(R.id.tutu_feedback_detail_item_app_score_rating_bar);
        // The first load runs straight from initView, after getFeedbackId has filled feedbackId.
        // It uses code 0, the same as onRetry.
        feedbackPresenter.getFeedbackDetail(0, TutuUserManager.getTutuUserManager().getUserId(), TutuUserManager.getTutuUserManager().getUserName(), feedbackId);
    }

    void getFeedbackId() {
        if (getArguments() != null) {
            feedbackId = getArguments().getString("feedback_id");
        }
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        feedbackPresenter.getFeedbackDetail(1, TutuUserManager.getTutuUserManager().getUserId(), TutuUserManager.getTutuUserManager().getUserName(), feedbackId);
    }

    @Override
    public void onLoadMoreRequested() {
        feedbackPresenter.getFeedbackDetail(2, TutuUserManager.getTutuUserManager().getUserId(), TutuUserManager.getTutuUserManager().getUserName(), feedbackId);
    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_feedback_detail_layout;
    }

    @Override
    public void onRetry(Object tag) {
        feedbackPresenter.getFeedbackDetail(0, TutuUserManager.getTutuUserManager().getUserId(), TutuUserManager.getTutuUserManager().getUserName(), feedbackId);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_feedback_detail_widget_back) {
            getActivity().onBackPressed();
        } else if (v.getId() == R.id.tutu_feedback_detail_item_relate_info_layout) {
            // The panel is GONE until setRelateInfo has stored relateBean with a non-"0" id, and a
            // GONE view receives no taps, so relateBean is set here.
            TutuAppDetailActivity.startAppDetailActivity(getActivity(), relateBean.getRelateId());
        }
    }

    @Override
    public void showGetFeedbackProgress() {
        setLoadingStatus(0);
    }

    @Override
    public void hideGetFeedbackProgress() {

    }

    @Override
    public void getFeedbackError(String msg) {
        showLoadListError(msg);

    }

    @Override
    public void bindFeedbackHelper(FeedbackNetResult net) {
        setLoadingStatus(2);
        // Page 1 ends the refresh and replaces the rows; any other page appends. The related panel
        // is updated only when the result carries a relate bean, so a null bean leaves the earlier
        // panel as it was.
        if (net.getCurrentPage() == 1) {
            ptrClassicFrameLayout.refreshComplete();
            if (recyclerViewAdapter.getItemCount() > 0) {
                recyclerViewAdapter.removeAllData();
            }
        }
        if (net.getRelateBean() != null) {
            setRelateInfo(net.getRelateBean());
        }
        if (net.getFeedbackList().size() > 0) {
            recyclerViewAdapter.addAdapterData(net.getFeedbackList());
        }

        // Load-more is turned off after every bind, whatever page arrived.
        mLoadMoreWrapper.setLoadMoreStatusEmpty();
    }

    private synchronized void setRelateInfo(NotifyMsgRelateBean relateBean) {
        this.relateBean = relateBean;
        // A related id of "0" hides the panel; any other id shows it and fills the title, icon and
        // score.
        if (StringUtils.isEquals(relateBean.getRelateId(), "0")) {
            appInfoView.setVisibility(View.GONE);
        } else {
            appInfoView.setVisibility(View.VISIBLE);
            relateTitleView.setText(relateBean.getRelateTitle());
            String appIcon = relateBean.getRelateIcon();
            // A blank icon URL hides the icon view instead of loading an image. Otherwise the
            // image is loaded through ImageController, with the list default icon as placeholder.
            if (!StringUtils.isBlank(appIcon)) {
                relateIconView.setVisibility(View.VISIBLE);
                ImageController.getImageStatus(getContext(), () -> {
                    ImageDisplay.getImageDisplay().displayRotateImage(relateIconView, 15.0F,
                            appIcon, R.mipmap.list_default_icon);
                });

            } else {
                relateIconView.setVisibility(View.GONE);
            }

            // A blank score leaves the score text and rating from any earlier bind untouched. A
            // parsable score such as "4.5" sets the rating to 4.5. Text that does not parse, such
            // as "n/a", is still shown as text but resets the rating to 0.
            if (!StringUtils.isBlank(relateBean.getRelateScore())) {
                relateScoreView.setText(relateBean.getRelateScore());
                try {
                    float rating = Float.parseFloat(relateBean.getRelateScore());
                    relateScoreRating.setRating(rating);
                } catch (Exception e) {
                    relateScoreRating.setRating(0.00f);
                }
            }
        }
    }

    @Override
    public void showSubmitFeedbackProgress() {
    }

    @Override
    public void submitFeedbackError(String msg) {
    }

    @Override
    public void submitFeedbackSuccess() {
    }
}

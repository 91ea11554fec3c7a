/*
 * Shows one notification message as a pageable list, plus an optional header card for the post or
 * app the message refers to. The message id and type come from intent extras. Every load calls
 * NotifyDetailPresenter.getNotifyDetail with the mode numbers used by the other lists: 0 for the
 * first load and retry, 1 for refresh, 2 for load-more. The presenter reports back through the
 * INotifyMsgDetailView callbacks: progress, error, and bindMsgDetail, which fills both the header
 * card and the rows. Each successful bind posts NotifyNumEvent, which the tabbed notification
 * screen uses to redraw its tab titles.
 */
package com.bratavio.rabbit.market.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.aizhi.android.tool.glide.ImageDisplay;
import com.aizhi.android.utils.StringUtils;
import com.aizhi.android.utils.ToastUtils;
import com.aizhi.pulllist.widget.PtrFrameLayout;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.common.bean.NotifyMsgRelateBean;
import com.bratavio.rabbit.app.core.ImageController;
import com.bratavio.rabbit.app.mvp.presenter.NotifyDetailPresenter;
import com.bratavio.rabbit.app.mvp.view.INotifyMsgDetailView;
import com.bratavio.rabbit.app.uibean.NotifyDetailNetResult;
import com.bratavio.rabbit.market.event.NotifyNumEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 通知消息详情
 */
public class TutuNotifyMessageDetailActivity extends TutuBaseListActivity implements View.OnClickListener, INotifyMsgDetailView {
    private String messageId;
    private String messageType;
    private View relateView;
    private View relateAppInfoView;
    private NotifyDetailPresenter notifyDetailPresenter;
    private TextView relateDescView;
    private TextView relateTitleView;
    private ImageView relateIconView;
    private TextView relateScoreView;
    private RatingBar relateScoreRating;
    private NotifyMsgRelateBean notifyMsgRelateBean;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        getMessageId();
        // A blank id closes the screen before the presenter exists, which is why onDestroy checks
        // the presenter for null.
        if (StringUtils.isBlank(messageId)) {
            ToastUtils.createToast().show(getContext(), R.string.app_error);
            finish();
            return;
        }
        notifyDetailPresenter = new NotifyDetailPresenter(this);
        findViewById(R.id.tutu_notify_message_widget_back).setOnClickListener(this);
        relateView = findViewById(R.id.tutu_notify_message_item_relate_info_layout);
        relateAppInfoView = findViewById(R.id.tutu_notify_message_item_app_score_layout);
        relateView.setOnClickListener(this);
        // The header card stays hidden until a bound result carries relate data.
        relateView.setVisibility(View.GONE);
        relateTitleView = findViewById(R.id.tutu_notify_message_item_app_name);
        relateDescView = findViewById(R.id.tutu_notify_message_item_post_content);
        relateScoreRating = findViewById(R.id.tutu_notify_message_item_app_score_rating_bar);
        relateScoreView = findViewById(R.id.tutu_notify_message_item_app_score);
        relateIconView = findViewById(R.id.tutu_notify_message_item_app_icon);
        // Status 2 is also what hideGetMsgDetailProgress sets, so the screen starts in the same
        // state it returns to after loading.
        setLoadingStatus(2);
        notifyDetailPresenter.getNotifyDetail(messageId, messageType, 0);
    }

    void getMessageId() {
        if (getIntent() != null) {
            messageId = getIntent().getStringExtra("extra_notify_msg_id");
            messageType = getIntent().getStringExtra("extra_notify_msg_type");
        }
    }

    /**
     * Resets both optional blocks to GONE and then shows exactly one of them. A "forum" relate
     * type shows the description, and any other type shows the app score block.
     */
    private synchronized void setRelateInfo(NotifyMsgRelateBean notifyMsgRelateBean) {
        this.notifyMsgRelateBean = notifyMsgRelateBean;
        relateView.setVisibility(View.VISIBLE);
        relateAppInfoView.setVisibility(View.GONE);
        relateDescView.setVisibility(View.GONE);
        if (StringUtils.isEquals(notifyMsgRelateBean.getRelateType(), "forum")) {
            relateDescView.setVisibility(View.VISIBLE);
        } else {
            relateAppInfoView.setVisibility(View.VISIBLE);
        }
        relateTitleView.setText(notifyMsgRelateBean.getRelateTitle());
        final String relateIcon = notifyMsgRelateBean.getRelateIcon();
        if (!StringUtils.isBlank(relateIcon)) {
            relateIconView.setVisibility(View.VISIBLE);
            ImageController.getImageStatus(getContext(),
                    () -> ImageDisplay.getImageDisplay().displayRoundImage(relateIconView,
                            15, relateIcon, R.mipmap.list_default_icon));
        } else {
            relateIconView.setVisibility(View.GONE);
        }
        // The visibility chosen above decides which text is filled. A blank description or score
        // leaves the text from the previous bind in place.
        if (relateDescView.getVisibility() == View.VISIBLE) {
            if (!StringUtils.isBlank(notifyMsgRelateBean.getRelateDesc())) {
                relateDescView.setText(notifyMsgRelateBean.getRelateDesc());
            }
        }
        if (relateAppInfoView.getVisibility() == View.VISIBLE) {
            if (!StringUtils.isBlank(notifyMsgRelateBean.getRelateScore())) {
                relateScoreView.setText(notifyMsgRelateBean.getRelateScore());
                // A score such as "4.5" becomes a rating of 4.5f. Text that is not a number sets
                // the rating to 0 but still shows the raw text.
                try {
                    relateScoreRating.setRating(Float.parseFloat(notifyMsgRelateBean.getRelateScore()));
                } catch (Exception e) {
                    relateScoreRating.setRating(0f);
                }
            }
        }
    }

    @Override
    public void setRecyclerViewLayoutManager() {
        recyclerView.setLayoutManager(getDefaultLayoutManager());
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        notifyDetailPresenter.getNotifyDetail(messageId, messageType, 1);
    }

    @Override
    public void onRetry(Object data) {
        notifyDetailPresenter.getNotifyDetail(messageId, messageType, 0);
    }

    @Override
    public void onLoadMoreRequested() {
        notifyDetailPresenter.getNotifyDetail(messageId, messageType, 2);
    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_notify_message_detail_layout;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_notify_message_widget_back) {
            finish();
        } else if (v.getId() == R.id.tutu_notify_message_item_relate_info_layout) {
            // Only the "forum" and "app" types open a screen. The card for any other type shows
            // the app block but does nothing when tapped.
            if (notifyMsgRelateBean != null) {
                if (StringUtils.isEquals(notifyMsgRelateBean.getRelateType(), "forum"))
                    TutuForumThreadActivity.StartTutuForumThreadActivity(this, notifyMsgRelateBean.getRelateId());
                else if (StringUtils.isEquals(notifyMsgRelateBean.getRelateType(), "app"))
                    TutuAppDetailActivity.startAppDetailActivity(this, notifyMsgRelateBean.getRelateId());
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        System.gc();
    }

    public static void StartMessageDetailActivity(Activity activity, String notifyMessageId, String notifyMessageType) {
        Intent intent = new Intent(activity, TutuNotifyMessageDetailActivity.class);
        intent.putExtra("extra_notify_msg_id", notifyMessageId);
        intent.putExtra("extra_notify_msg_type", notifyMessageType);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void showGetMsgDetailProgress() {
        setLoadingStatus(0);
    }

    @Override
    public void hideGetMsgDetailProgress() {
        setLoadingStatus(2);
    }

    /**
     * With rows already on screen, the error ends the pull-to-refresh if one is running, or else
     * marks load-more as failed. With no rows, status 1 is set.
     */
    @Override
    public void showGetMsgDetailError(String msg) {
        ToastUtils.createToast().show(getContext(), msg);
        if (recyclerViewAdapter.getItemCount() > 0) {
            if (!ptrClassicFrameLayout.isRefreshing())
                mLoadMoreWrapper.setLoadMoreStatusFailed();
            else ptrClassicFrameLayout.refreshComplete();
        } else {
            setLoadingStatus(1);
        }
    }

    @Override
    public void bindMsgDetail(NotifyDetailNetResult notifyDetailNetResult) {
        if (notifyDetailNetResult.getNotifyMsgRelateBean() != null)
            setRelateInfo(notifyDetailNetResult.getNotifyMsgRelateBean());
        // Ends any pull-to-refresh on every successful bind, whichever mode made the request.
        ptrClassicFrameLayout.refreshComplete();
        // Page 1 (a first load or a refresh) clears the rows before the new ones are added; later
        // pages are appended.
        if (notifyDetailNetResult.getCurrentPage() == 1 && recyclerViewAdapter.getItemCount() > 0) {
            recyclerViewAdapter.removeAllData();
        }
        if (notifyDetailNetResult.getNotifyHelpers().size() > 0) {
            recyclerViewAdapter.addAdapterData(notifyDetailNetResult.getNotifyHelpers());
        }
        // Fewer than 30 rows means the last page. For example, a page of 12 rows sets load-more to
        // empty, while a full page of 30 leaves it normal so the next page can be requested.
        mLoadMoreWrapper.setLoadMoreStatusNormal();
        if (notifyDetailNetResult.getNotifyHelpers().size() < 30) {
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
        }
        // Sent after each successful bind, whether or not it changed any rows.
        EventBus.getDefault().post(new NotifyNumEvent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the presenter is not created when the activity is closed for a missing message id
        if (notifyDetailPresenter != null) {
            notifyDetailPresenter.cancelAllRequest();
        }
    }
}

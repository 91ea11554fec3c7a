/*
 * Shows one forum thread and lets a signed-in user answer it. initView checks the thread id,
 * creates four presenters and the header, then asks ForumThreadPresenter for the thread.
 * bindForumThread fills the header and only then loads the replies and official replies, in mode 0
 * the first time and mode 1 on later loads. Replies go into the wrapped list adapter below the
 * header, while official replies are inflated into a plain LinearLayout inside the header.
 * threadBean stays null until the first thread arrives, and the like, collect and app actions do
 * nothing before that. The reply-target fields decide what the bottom bar answers, and two pending
 * flags block repeated likes.
 */
package com.bratavio.rabbit.market.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.aizhi.android.tool.glide.ImageDisplay;
import com.aizhi.android.utils.DateUtils;
import com.aizhi.android.utils.StringUtils;
import com.aizhi.android.utils.ToastUtils;
import com.aizhi.pulllist.widget.PtrFrameLayout;
import com.aizhi.recylerview.adapter.IMulTypeHelper;
import com.aizhi.recylerview.adapter.MultiItemTypeAdapter;
import com.aizhi.recylerview.adapter.base.ViewHolder;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.common.bean.ForumCommentHelper;
import com.bratavio.rabbit.app.common.bean.ForumThreadBean;
import com.bratavio.rabbit.app.common.bean.HotAppForumItemHelper;
import com.bratavio.rabbit.app.core.ImageController;
import com.bratavio.rabbit.app.mvp.presenter.CollectPresenter;
import com.bratavio.rabbit.app.mvp.presenter.ForumCommentPresenter;
import com.bratavio.rabbit.app.mvp.presenter.ForumThreadPresenter;
import com.bratavio.rabbit.app.mvp.presenter.OfficialReplyPresenter;
import com.bratavio.rabbit.app.mvp.view.ICollectView;
import com.bratavio.rabbit.app.mvp.view.IForumReplyView;
import com.bratavio.rabbit.app.mvp.view.IForumThreadView;
import com.bratavio.rabbit.app.mvp.view.IOfficialReplyView;
import com.bratavio.rabbit.app.uibean.CollectNetResult;
import com.bratavio.rabbit.app.uibean.ForumReplyNetResult;
import com.bratavio.rabbit.app.uibean.ForumThreadNetResult;
import com.bratavio.rabbit.app.uibean.OfficialReplyNetResult;
import com.bratavio.rabbit.app.uibean.SupportCommentNetResult;
import com.bratavio.rabbit.app.user.TutuUserManager;

/**
 * One forum thread: the opening post with its images, board and related app, the official
 * replies, and the paged replies under it. A signed-in user can collect or like the thread, like
 * a reply, reply to the thread, to a reply, or to a short reply under a reply, from the bar at the
 * bottom. Pull to refresh reloads everything; the list footer loads more replies.
 */
public class TutuForumThreadActivity extends TutuBaseListActivity implements View.OnClickListener,
        IForumThreadView, IForumReplyView, IOfficialReplyView, ICollectView, MultiItemTypeAdapter.OnItemViewClickListener,
        ForumCommentHelper.OnSubReplyClickListener {

    /**
     * Intent key for the thread id; initView closes the screen when the id is missing or blank.
     */
    private static final String EXTRA_THREAD_ID = "extra_thread_id";

    /** Floor of the opening post; replies count on from 2. */
    private static final String THREAD_POSITION = "1";

    private String threadId;
    /**
     * Null until the first thread is bound; bindForumThread uses this to tell the first load from
     * a refresh.
     */
    private ForumThreadBean threadBean;

    private ForumThreadPresenter forumThreadPresenter;
    private ForumCommentPresenter forumCommentPresenter;
    private OfficialReplyPresenter officialReplyPresenter;
    private CollectPresenter collectPresenter;

    private View headerView;
    private TextView titleBarView;
    private ImageView collectView;
    private TextView likeView;
    private LinearLayout officialLayout;
    private LinearLayout officialListView;
    private TextView officialMoreView;
    private TextView replyStateView;
    private EditText replyInput;
    private TextView replyTargetView;

    /** The floor being answered, or null to reply to the thread. */
    private ForumCommentHelper replyTargetComment;
    /** The short reply being answered under replyTargetComment, or null. */
    private ForumCommentHelper.SubReply replyTargetSubReply;

    /**
     * Set and cleared by the thread like progress callbacks, so a second tap while a like is on
     * its way is ignored.
     */
    private boolean supportThreadPending;
    /**
     * Works the same way for floor likes. One flag covers every floor, so a like on any floor
     * blocks the others until it returns.
     */
    private boolean supportReplyPending;
    /**
     * True only when the first reply page failed with the list empty; it lets a tap on the state
     * line retry.
     */
    private boolean replyListFailed;

    /**
     * Opens the thread with the given id.
     */
    public static void StartTutuForumThreadActivity(Activity activity, String tid) {
        Intent intent = new Intent(activity, TutuForumThreadActivity.class);
        intent.putExtra(EXTRA_THREAD_ID, tid);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_forum_thread_layout;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        threadId = getIntent() == null ? null : getIntent().getStringExtra(EXTRA_THREAD_ID);
        // Without an id nothing can load, so the screen shows an error and closes before any
        // presenter exists; onDestroy allows for that.
        if (StringUtils.isBlank(threadId)) {
            ToastUtils.createToast().show(getApplicationContext(), R.string.app_error);
            finish();
            return;
        }
        forumThreadPresenter = new ForumThreadPresenter(this);
        forumCommentPresenter = new ForumCommentPresenter(this);
        officialReplyPresenter = new OfficialReplyPresenter(this);
        collectPresenter = new CollectPresenter(this, this);

        findViewById(R.id.tutu_forum_thread_widget_back).setOnClickListener(this);
        collectView = findViewById(R.id.tutu_forum_thread_widget_collect);
        collectView.setOnClickListener(this);
        titleBarView = findViewById(R.id.tutu_forum_thread_widget_title);
        replyInput = findViewById(R.id.tutu_forum_thread_reply_input);
        replyTargetView = findViewById(R.id.tutu_forum_thread_reply_target);
        replyTargetView.setOnClickListener(this);
        findViewById(R.id.tutu_forum_thread_reply_send).setOnClickListener(this);
        // Starts by answering the thread, which hides the target line and sets the plain hint.
        setReplyTarget(null, null);

        // The header must be in the wrapper before the first thread arrives, since
        // bindThreadHeader fills the views found here.
        addThreadHeader();
        recyclerViewAdapter.setOnItemViewClickListener(this);

        // Mode 0 is the first load; onRefreshBegin uses mode 1, and onRetry uses 0 again.
        forumThreadPresenter.getForumThread(0, threadId, null);
    }

    @Override
    public void setRecyclerViewLayoutManager() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
    }

    /** The opening post, the official replies and the reply count sit above the replies. */
    private void addThreadHeader() {
        // Inflated against recyclerView for its layout params but not attached; the header wrapper
        // places it.
        headerView = LayoutInflater.from(this).inflate(R.layout.tutu_forum_thread_header_layout, recyclerView, false);
        likeView = headerView.findViewById(R.id.tutu_forum_thread_header_like);
        likeView.setOnClickListener(this);
        headerView.findViewById(R.id.tutu_forum_thread_header_app_layout).setOnClickListener(this);
        officialLayout = headerView.findViewById(R.id.tutu_forum_thread_header_official_layout);
        officialListView = headerView.findViewById(R.id.tutu_forum_thread_header_official_list);
        officialMoreView = headerView.findViewById(R.id.tutu_forum_thread_header_official_more);
        officialMoreView.setOnClickListener(this);
        replyStateView = headerView.findViewById(R.id.tutu_forum_thread_header_reply_state);
        replyStateView.setOnClickListener(this);
        // Official replies stay hidden until bindOfficialReply has at least one.
        officialLayout.setVisibility(View.GONE);
        // The header goes into carouseAdAdapterWrapper, while notifyList refreshes the outer
        // mLoadMoreWrapper.
        carouseAdAdapterWrapper.addHeaderView(headerView);
    }

    /** Fills the header with the thread. */
    private void bindThreadHeader(ForumThreadBean bean) {
        // The board name titles the bar, with a fixed title when it is blank.
        titleBarView.setText(StringUtils.isBlank(bean.getModuleName()) ? getString(R.string.forum_thread_title) : bean.getModuleName());
        ((TextView) headerView.findViewById(R.id.tutu_forum_thread_header_title)).setText(bean.getTitle());
        ((TextView) headerView.findViewById(R.id.tutu_forum_thread_header_user_name)).setText(bean.getUserName());
        ((TextView) headerView.findViewById(R.id.tutu_forum_thread_header_time)).setText(
                bean.getPostTime() > 0 ? DateUtils.formatDate(bean.getPostTime() * 1000L) : "");
        ((TextView) headerView.findViewById(R.id.tutu_forum_thread_header_view_count)).setText(
                getString(R.string.forum_thread_views, bean.getViewCount()));
        ((TextView) headerView.findViewById(R.id.tutu_forum_thread_header_content)).setText(bean.getContent());
        ImageView userIconView = headerView.findViewById(R.id.tutu_forum_thread_header_user_icon);
        // A blank icon url shows the default icon without starting a load.
        if (StringUtils.isBlank(bean.getUserIcon())) {
            userIconView.setImageResource(R.drawable.tutu_comment_header_icon);
        } else {
            ImageController.getImageStatus(this, () -> ImageDisplay.getImageDisplay()
                    .displayCircleImage(userIconView, bean.getUserIcon(), R.drawable.tutu_comment_header_icon));
        }

        LinearLayout imageLayout = headerView.findViewById(R.id.tutu_forum_thread_header_images);
        // Cleared first so that a refresh does not stack the images a second time.
        imageLayout.removeAllViews();
        // 8dp converted to pixels: density 2 gives 16 and density 2.75 gives 22.
        int gap = Math.round(8 * getResources().getDisplayMetrics().density);
        // Each image fills the width and takes its height from its own aspect ratio, one below the
        // other.
        for (String url : bean.getImages()) {
            ImageView imageView = new ImageView(this);
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = gap;
            imageLayout.addView(imageView, params);
            ImageController.getImageStatus(this, () -> ImageDisplay.getImageDisplay()
                    .displayImage(imageView, url, R.mipmap.list_default_icon));
        }
        // The image area collapses when the post has no images.
        imageLayout.setVisibility(bean.getImages().isEmpty() ? View.GONE : View.VISIBLE);

        View appLayout = headerView.findViewById(R.id.tutu_forum_thread_header_app_layout);
        HotAppForumItemHelper relateApp = bean.getRelateApp();
        // A thread without a related app hides the app row, and onClick also ignores taps on it
        // then.
        if (relateApp == null) {
            appLayout.setVisibility(View.GONE);
        } else {
            appLayout.setVisibility(View.VISIBLE);
            ((TextView) headerView.findViewById(R.id.tutu_forum_thread_header_app_name)).setText(relateApp.getAppName());
            ImageView appIconView = headerView.findViewById(R.id.tutu_forum_thread_header_app_icon);
            int radius = (int) getResources().getDimension(R.dimen.tutu_list_item_icon_round);
            ImageController.getImageStatus(this, () -> ImageDisplay.getImageDisplay()
                    .displayRoundImage(appIconView, radius, relateApp.getAppIcon(), R.mipmap.list_default_icon));
        }
        bindThreadLike(bean);
        bindThreadCollect(bean);
        ((TextView) headerView.findViewById(R.id.tutu_forum_thread_header_reply_title)).setText(
                getString(R.string.forum_thread_replies, bean.getReplyCount()));
        // Header text and images change the header's height, so the outer adapter is told.
        notifyList();
    }

    private void bindThreadLike(ForumThreadBean bean) {
        // The count and the selected state both come from the thread, so a server answer shows
        // both at once.
        likeView.setText(String.valueOf(bean.getSupportCount()));
        likeView.setSelected(bean.isSupport());
    }

    private void bindThreadCollect(ForumThreadBean bean) {
        collectView.setImageResource(bean.isFavorite() ? R.mipmap.tutu_special_collected_ic : R.mipmap.tutu_special_collect_ic);
    }

    /** The header and the rows live in the wrapped adapters; the RecyclerView holds the outermost. */
    private void notifyList() {
        mLoadMoreWrapper.notifyDataSetChanged();
    }

    /**
     * Sets whom the bar at the bottom answers: the thread (both null), a floor, or a short reply
     * under a floor.
     */
    private void setReplyTarget(ForumCommentHelper comment, ForumCommentHelper.SubReply subReply) {
        replyTargetComment = comment;
        // A short reply only counts together with its floor; with no floor, both targets are
        // cleared.
        replyTargetSubReply = comment == null ? null : subReply;
        if (comment == null) {
            replyTargetView.setVisibility(View.GONE);
            replyInput.setHint(R.string.forum_thread_reply_hint);
        } else {
            // The line names the writer of the short reply when there is one, otherwise the writer
            // of the floor.
            String name = subReply != null ? subReply.getUserName() : comment.getUserName();
            String target = getString(R.string.forum_thread_reply_to, name);
            replyTargetView.setText(target);
            replyTargetView.setVisibility(View.VISIBLE);
            replyInput.setHint(target);
            replyInput.requestFocus();
        }
    }

    /** Writing needs a signed-in user; otherwise the sign-in screen opens. */
    private boolean checkLogin() {
        if (TutuUserManager.getTutuUserManager().isUserLogin()) {
            return true;
        }
        TutuUserActivity.startUserActivity(this);
        return false;
    }

    private void sendReply() {
        if (!checkLogin()) {
            return;
        }
        String content = replyInput.getText().toString().trim();
        if (StringUtils.isBlank(content)) {
            ToastUtils.createToast().show(getApplicationContext(), R.string.forum_thread_reply_empty);
            return;
        }
        // No floor means an answer to the thread. Otherwise the floor is answered, with the short
        // reply's id, or null when the answer goes to the floor itself.
        if (replyTargetComment == null) {
            forumCommentPresenter.submitForumComment(threadId, content);
        } else {
            forumCommentPresenter.submitForumCommentReply(threadId, replyTargetComment.getCommentId(), content,
                    replyTargetSubReply == null ? null : replyTargetSubReply.getReplyId());
        }
    }

    private void likeThread() {
        // Does nothing before the thread has loaded or while a like is pending, and asks for
        // sign-in first.
        if (threadBean == null || supportThreadPending || !checkLogin()) {
            return;
        }
        // Sends the board id, the thread, floor "1" and the current count as text.
        // supportThreadSuccess then replaces both the count and the state with the server's
        // values.
        forumThreadPresenter.supportForumThread(threadBean.getFid(), threadId, THREAD_POSITION,
                String.valueOf(threadBean.getSupportCount()));
    }

    /** The server collects the thread, or cancels it when the user has it already. */
    private void collectThread() {
        // A loaded thread is needed for its title and content, plus a signed-in user.
        if (threadBean == null || !checkLogin()) {
            return;
        }
        collectPresenter.saveForumCollect(TutuUserManager.getTutuUserManager().getUserId(), threadId,
                threadBean.getTitle(), threadBean.getContent());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tutu_forum_thread_widget_back) {
            finish();
        } else if (id == R.id.tutu_forum_thread_widget_collect) {
            collectThread();
        } else if (id == R.id.tutu_forum_thread_reply_send) {
            sendReply();
        } else if (id == R.id.tutu_forum_thread_reply_target) {
            // Tapping the target line goes back to answering the thread.
            setReplyTarget(null, null);
        } else if (id == R.id.tutu_forum_thread_header_like) {
            likeThread();
        } else if (id == R.id.tutu_forum_thread_header_app_layout) {
            // The check also covers a tap before the thread has loaded.
            if (threadBean != null && threadBean.getRelateApp() != null) {
                TutuAppDetailActivity.startAppDetailActivity(this, threadBean.getRelateApp().getAppId());
            }
        } else if (id == R.id.tutu_forum_thread_header_official_more) {
            // Mode 2 asks for the next page of official replies, which bindOfficialReply appends.
            officialReplyPresenter.getOfficialReply(threadId, 2);
        } else if (id == R.id.tutu_forum_thread_header_reply_state) {
            // The state line also shows loading and empty texts. Only after a failed first page
            // does a tap reload the replies, in mode 0.
            if (replyListFailed) {
                forumCommentPresenter.getForumCommentList(0, threadId);
            }
        }
    }

    /** Like and reply buttons of a floor; the view's tag is the floor. */
    @Override
    public void onItemViewClick(View view) {
        // Only views tagged with their floor are handled; other clicks are ignored.
        if (!(view.getTag() instanceof ForumCommentHelper)) {
            return;
        }
        ForumCommentHelper comment = (ForumCommentHelper) view.getTag();
        if (view.getId() == R.id.tutu_forum_comment_item_like) {
            if (!supportReplyPending && checkLogin()) {
                // The floor's position is sent as text, and supportReplySuccess matches the answer
                // back by comment id.
                forumCommentPresenter.supportForumComment(threadId, comment.getCommentId(),
                        String.valueOf(comment.getPosition()));
            }
        } else if (view.getId() == R.id.tutu_forum_comment_item_reply) {
            // Answering a floor clears any short-reply target.
            setReplyTarget(comment, null);
        }
    }

    @Override
    public void onSubReplyClick(ForumCommentHelper comment, ForumCommentHelper.SubReply subReply) {
        setReplyTarget(comment, subReply);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // A refresh reloads the thread in mode 1, and bindForumThread then reloads replies and
        // official replies quietly.
        forumThreadPresenter.getForumThread(1, threadId, null);
    }

    @Override
    public void onRetry(Object tag) {
        // Retry loads the same way as the first load.
        forumThreadPresenter.getForumThread(0, threadId, null);
    }

    @Override
    public void onLoadMoreRequested() {
        // Asks for the next reply page, which bindForumReply appends.
        forumCommentPresenter.getForumCommentList(2, threadId);
    }

    /* ---------------- the thread ---------------- */

    @Override
    public void showGetForumThreadProgress() {
        // The full-screen loading status only shows before any thread is on screen; refreshes keep
        // the thread already shown.
        if (threadBean == null) {
            setLoadingStatus(0);
        }
    }

    @Override
    public void hideGetForumThreadProgress() {
        // Ends the pull indicator whether the load succeeded or failed.
        if (ptrClassicFrameLayout.isRefreshing()) {
            ptrClassicFrameLayout.refreshComplete();
        }
    }

    @Override
    public void showGetForumThreadError(String msg) {
        ToastUtils.createToast().show(getContext(), msg);
        // The error status is used only when nothing is shown; a failed refresh keeps the old
        // thread and just shows a message.
        if (threadBean == null) {
            setLoadingStatus(1);
        }
    }

    /**
     * Shows the thread, then asks for the first page of replies and of official replies (with
     * progress the first time, quietly on a refresh).
     */
    @Override
    public void bindForumThread(ForumThreadNetResult netResult) {
        // Computed before threadBean is replaced, because the replaced field would always read as
        // a refresh.
        int loadMode = threadBean == null ? 0 : 1;
        threadBean = netResult.getForumThreadBean();
        bindThreadHeader(threadBean);
        setLoadingStatus(2);
        // Both lists load with the same mode, so a refresh reloads them from their first page
        // without progress.
        forumCommentPresenter.getForumCommentList(loadMode, threadId);
        officialReplyPresenter.getOfficialReply(threadId, loadMode);
    }

    @Override
    public void showSupportThreadProgress() {
        supportThreadPending = true;
    }

    @Override
    public void hideSupportThreadProgress() {
        supportThreadPending = false;
    }

    @Override
    public void supportThreadSuccess(SupportCommentNetResult netResult) {
        if (threadBean != null) {
            // The server's state and count replace the local ones instead of being changed
            // locally.
            threadBean.setSupport(netResult.isSupport());
            threadBean.setSupportCount(netResult.getCount());
            bindThreadLike(threadBean);
        }
    }

    @Override
    public void supportThreadError(String msg) {
        ToastUtils.createToast().show(getContext(), msg);
    }

    /* Posting a thread happens on TutuForumPostActivity; this screen never asks for it. */

    @Override
    public void showPostThreadProgress() {
        dialogFactory.showLoadingDialog(null, false);
    }

    @Override
    public void hidePostThreadProgress() {
        dialogFactory.dismissLoadingDialog();
    }

    @Override
    public void showPostThreadError(String msg) {
        ToastUtils.createToast().show(getContext(), msg);
    }

    @Override
    public void bindPostThread() {
        forumCommentPresenter.getForumCommentList(1, threadId);
    }

    /* ---------------- the replies ---------------- */

    @Override
    public void showGetReplyProgress() {
        // A new load clears the failed flag, so tapping the state line cannot start a second retry
        // while this one runs.
        replyListFailed = false;
        replyStateView.setText(R.string.forum_thread_replies_loading);
        replyStateView.setVisibility(View.VISIBLE);
    }

    @Override
    public void getReplyError(String msg) {
        ToastUtils.createToast().show(getContext(), msg);
        // With replies shown, the failure goes to the load-more footer. With none, the state line
        // shows the failure and offers a retry through onClick.
        if (recyclerViewAdapter.getItemCount() > 0) {
            mLoadMoreWrapper.setLoadMoreStatusFailed();
        } else {
            replyListFailed = true;
            replyStateView.setText(R.string.forum_thread_replies_failed);
            replyStateView.setVisibility(View.VISIBLE);
            notifyList();
        }
    }

    /** Page 1 replaces the replies; a page shorter than the page size is the last. */
    @Override
    public void bindForumReply(ForumReplyNetResult netResult) {
        replyListFailed = false;
        // Page 0 or 1 clears the list first, so a refresh or retry never appends to old replies.
        if (netResult.getCurrentPage() <= 1) {
            recyclerViewAdapter.removeAllData();
        }
        // Each floor gets this screen as its short-reply listener, which onSubReplyClick turns
        // into a reply target.
        for (IMulTypeHelper helper : netResult.getResultHelperList()) {
            if (helper instanceof ForumCommentHelper) {
                ((ForumCommentHelper) helper).setOnSubReplyClickListener(this);
            }
        }
        if (netResult.getResultHelperList().size() > 0) {
            recyclerViewAdapter.addAdapterData(netResult.getResultHelperList());
        }
        // The check comes after the merge, so an empty first page shows the empty text while a
        // later empty page keeps the list.
        if (recyclerViewAdapter.getItemCount() == 0) {
            replyStateView.setText(R.string.forum_thread_replies_empty);
            replyStateView.setVisibility(View.VISIBLE);
        } else {
            replyStateView.setVisibility(View.GONE);
        }
        // With a page size of 20, a page of 12 marks the end and the footer stops asking. A full
        // page of 20 leaves the footer ready, and an empty next page then ends it.
        if (netResult.getResultHelperList().size() < netResult.getPageSize()) {
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
        } else {
            mLoadMoreWrapper.setLoadMoreStatusNormal();
        }
    }

    @Override
    public void showSubmitReplyProgress() {
        dialogFactory.showLoadingDialog(null, false);
    }

    /** The sent text is cleared and the replies reload from page 1 to show it. */
    @Override
    public void submitReplySuccess() {
        dialogFactory.dismissLoadingDialog();
        ToastUtils.createToast().show(getContext(), R.string.forum_thread_reply_success);
        // The text is cleared and the target reset to the thread before page 1 is reloaded in mode
        // 1.
        replyInput.setText("");
        setReplyTarget(null, null);
        setKeyBroadHid(replyInput.getWindowToken());
        forumCommentPresenter.getForumCommentList(1, threadId);
    }

    @Override
    public void submitReplyError(String msg) {
        dialogFactory.dismissLoadingDialog();
        ToastUtils.createToast().show(getContext(), msg);
    }

    @Override
    public void showSupportReplyProgress() {
        supportReplyPending = true;
    }

    /** The reply model also calls this when a sent reply comes back. */
    @Override
    public void hideSupportReplyProgress() {
        supportReplyPending = false;
        dialogFactory.dismissLoadingDialog();
    }

    /** Finds the liked floor by its id and shows the server's like state. */
    @Override
    public void supportReplySuccess(SupportCommentNetResult netResult) {
        for (IMulTypeHelper helper : recyclerViewAdapter.getAdapterList()) {
            // Every floor with the answered comment id is updated. When nothing matches, no floor
            // changes, but the list is still refreshed.
            if (helper instanceof ForumCommentHelper
                    && StringUtils.isEquals(((ForumCommentHelper) helper).getCommentId(), netResult.getCommentId())) {
                ((ForumCommentHelper) helper).setSupport(netResult.isSupport(), netResult.getCount());
            }
        }
        notifyList();
    }

    @Override
    public void supportReplyError(String msg) {
        ToastUtils.createToast().show(getContext(), msg);
    }

    /* ---------------- the collection ---------------- */

    @Override
    public void saveCollectProgress() {
        dialogFactory.showLoadingDialog(null, false);
    }

    /** The answer's "y" or "n" is the thread's new collected state. */
    @Override
    public void saveCollectSuccess(String status) {
        dialogFactory.dismissLoadingDialog();
        // Any answer other than "y", including null, shows the thread as not collected.
        threadBean.setFavorite(StringUtils.isEquals(status, "y"));
        bindThreadCollect(threadBean);
    }

    @Override
    public void saveCollectError(String msg) {
        dialogFactory.dismissLoadingDialog();
        ToastUtils.createToast().show(getContext(), msg);
    }

    /* This screen neither lists nor syncs collections. */

    @Override
    public void getCollectListProgress() {
    }

    @Override
    public void getCollectListError(String msg) {
    }

    @Override
    public void bindCollectData(CollectNetResult netResult) {
    }

    @Override
    public void showSyncCollectProgress() {
    }

    @Override
    public void syncCollectError(String msg) {
    }

    @Override
    public void syncCollectSuccess() {
    }

    /* ---------------- the official replies ---------------- */

    @Override
    public void showGetOfficialReplyProgress() {
        // Disabled while a page loads so the button cannot ask for the same page twice.
        officialMoreView.setEnabled(false);
    }

    @Override
    public void hideGetOfficialReplyProgress() {
        officialMoreView.setEnabled(true);
    }

    @Override
    public void getOfficialReplyError(String msg) {
        // Without any official reply shown the section just stays hidden.
        if (officialListView.getChildCount() > 0) {
            ToastUtils.createToast().show(getContext(), msg);
        }
    }

    /** Page 1 replaces the official replies; "more" shows while pages are left. */
    @Override
    public void bindOfficialReply(OfficialReplyNetResult netResult) {
        if (netResult.getCurrentPage() <= 1) {
            officialListView.removeAllViews();
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        for (IMulTypeHelper helper : netResult.getResultHelperList()) {
            // Each helper supplies its own layout and binds through a ViewHolder made for the
            // inflated view, just as a list row would.
            View itemView = inflater.inflate(helper.getItemLayoutId(), officialListView, false);
            helper.onBind(new ViewHolder(this, itemView));
            officialListView.addView(itemView);
        }
        // The section appears once it holds at least one reply.
        officialLayout.setVisibility(officialListView.getChildCount() > 0 ? View.VISIBLE : View.GONE);
        // "More" stays while pages remain: page 1 of 3 shows it, and page 3 of 3 hides it.
        officialMoreView.setVisibility(netResult.getCurrentPage() < netResult.getTotalPage() ? View.VISIBLE : View.GONE);
        notifyList();
    }

    @Override
    public void finish() {
        super.finish();
        // The closing animation runs opposite to the one StartTutuForumThreadActivity uses when
        // opening.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenters are missing when the screen closed for lack of a thread id.
        if (forumThreadPresenter != null) {
            forumThreadPresenter.cancelAllRequest();
            forumCommentPresenter.cancelAllRequest();
            officialReplyPresenter.cancelAllRequest();
            collectPresenter.cancelAllRequest();
        }
    }
}

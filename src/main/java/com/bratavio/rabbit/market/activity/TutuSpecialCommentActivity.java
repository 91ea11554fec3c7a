/*
 * Shows and manages the comments of one special, identified by the id passed in the launch intent.
 * The activity creates a comment presenter and an account-safety presenter, and handles their
 * callbacks. Loading uses mode 0 for the first load and for retries, 1 for pull-to-refresh and 2
 * for load more. Writing, replying, liking and deleting all require a logged-in user. Writing and
 * replying also go through an account-safety check first: `bindAccountSafe` decides which dialog
 * opens. A cancelled draft and its reply target are kept in fields, so the next write click can
 * reopen the dialog with the same text.
 */
package com.bratavio.rabbit.market.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aizhi.android.utils.AppUtils;
import com.aizhi.android.utils.StringUtils;
import com.aizhi.android.utils.ToastUtils;
import com.aizhi.pulllist.widget.PtrFrameLayout;
import com.aizhi.recylerview.adapter.MultiItemTypeAdapter;
import com.aizhi.recylerview.adapter.base.ViewHolder;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.common.bean.CommentHelper;
import com.bratavio.rabbit.app.mvp.presenter.AccountSafePresenter;
import com.bratavio.rabbit.app.mvp.presenter.SpecialCommentPresenter;
import com.bratavio.rabbit.app.mvp.view.IAccountSafeView;
import com.bratavio.rabbit.app.mvp.view.ICommentView;
import com.bratavio.rabbit.app.ui.dialog.AccountSafeBindDialog;
import com.bratavio.rabbit.app.ui.dialog.DeleteCommentDialog;
import com.bratavio.rabbit.app.ui.dialog.DeleteDialog;
import com.bratavio.rabbit.app.ui.dialog.WriteSpecialCommentDialog;
import com.bratavio.rabbit.app.uibean.AccountSafeNetBean;
import com.bratavio.rabbit.app.uibean.CommentNetResult;
import com.bratavio.rabbit.app.uibean.SupportCommentNetResult;
import com.bratavio.rabbit.app.user.TutuUserManager;

/**
 * 专题评论界面
 */
public class TutuSpecialCommentActivity extends TutuBaseListActivity implements
        View.OnClickListener, ICommentView, MultiItemTypeAdapter.OnItemViewClickListener,
        WriteSpecialCommentDialog.OnWriteSpecialCommentDialogListener,
        DeleteCommentDialog.OnDeleteCommentDialogClickListener,
        DeleteDialog.OnDeleteDialogClickListener, IAccountSafeView,
        AccountSafeBindDialog.OnAccountSafeBindDialogClickListener {

    /**
     * Comes from the launch intent; every comment request is scoped to it.
     */
    private String specialId;

    private final static String EXTRA_SPECIAL_ID = "special_id";

    private SpecialCommentPresenter specialCommentPresenter;

    private AccountSafePresenter accountSafePresenter;

    private View allCommentView;
    private View emptyCommentView;

    private TextView commentWriteView;

    /**
     * Draft state saved by `cancelWriteSpecialComment`; `bindAccountSafe` uses it to reopen the
     * right dialog, and `resetWriteComment` clears it after a successful submit.
     */
    private String lastEditComment;
    private String lastEditCommentType;
    private String lastReplyUserName;
    private String lastReplyCommentId;

    /**
     * Set when the first delete dialog asks for deletion, and read by `confirmDelete` after the
     * second confirmation.
     */
    private String deleteCommentId;

    /**
     * Reply target for the pending account check. It is set to null for a new comment, or to the
     * tapped comment for a reply, before `getAccountSafeStatus` runs.
     */
    private CommentHelper commentHelper;

    @Override
    public int getLayoutID() {
        return R.layout.tutu_special_comment_layout;
    }

    @Override
    public void initConfigure(Bundle savedInstanceState) {
        super.initConfigure(savedInstanceState);
        AppUtils.setStatusBarColors(this, false);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The id must be read before anything else. When it is missing, the screen closes before
        // the base list setup and the presenters are created.
        getCommentInfo();
        if (StringUtils.isEmpty(specialId)) {
            ToastUtils.createToast().show(getContext(), R.string.app_error);
            finish();
            return;
        }
        super.initView(savedInstanceState);
        findViewById(R.id.tutu_special_comment_widget_back).setOnClickListener(this);
        findViewById(R.id.tutu_special_empty_comment_layout).setOnClickListener(this);
        findViewById(R.id.tutu_special_comment_exit_view).setOnClickListener(this);
        allCommentView = findViewById(R.id.tutu_special_comment_all_layout);
        emptyCommentView = findViewById(R.id.tutu_special_empty_comment_layout);
        emptyCommentView.setVisibility(View.GONE);
        commentWriteView = (TextView) findViewById(R.id.tutu_special_comment_write_button);
        commentWriteView.setOnClickListener(this);
        recyclerViewAdapter.setOnItemViewClickListener(this);
        specialCommentPresenter = new SpecialCommentPresenter(this);
        accountSafePresenter = new AccountSafePresenter(this);
        // Shows the initial loading state before the first page (mode 0) is requested.
        setLoadingStatus(0);
        specialCommentPresenter.getCommentList(0, specialId);
    }


    @Override
    public void setRecyclerViewLayoutManager() {
        recyclerView.setLayoutManager(getDefaultLayoutManager());
    }

    public void getCommentInfo() {
        if (getIntent() != null) {
            specialId = getIntent().getStringExtra(EXTRA_SPECIAL_ID);
        }
    }

    private void setCommentEmpty(boolean isEmpty) {
        allCommentView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        emptyCommentView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    /**
     * Starts with FLAG_ACTIVITY_NEW_TASK and slides in from the bottom; `finish` plays the
     * matching exit animation.
     */
    public static void startTutuSpecialCommentActivity(Activity activity, String specialId) {
        Intent intent = new Intent(activity, TutuSpecialCommentActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_SPECIAL_ID, specialId);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_bottom, 0);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_special_comment_widget_back) {
            onBackPressed();
        } else if (v.getId() == R.id.tutu_special_comment_exit_view) {
            onBackPressed();
        } else if (v.getId() == R.id.tutu_special_comment_write_button
                || R.id.tutu_special_empty_comment_layout == v.getId()) {
            // 编辑评论信息
            if (TutuUserManager.getTutuUserManager().isUserLogin()) {
                commentHelper = null;
                accountSafePresenter.getAccountSafeStatus();
            } else {
                TutuUserActivity.startUserActivity(this);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Exit animation that pairs with the bottom slide-in used at start.
        overridePendingTransition(0, R.anim.out_from_top);
        System.gc();
    }

    @Override
    public void onRetry(Object tag) {
        specialCommentPresenter.getCommentList(0, specialId);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        specialCommentPresenter.getCommentList(1, specialId);
    }


    @Override
    public void onLoadMoreRequested() {
        specialCommentPresenter.getCommentList(2, specialId);
    }

    @Override
    public void onItemViewClick(View view) {
        if (view.getId() == R.id.tutu_comment_item_reply) {
            // 评论回复
            if (TutuUserManager.getTutuUserManager().isUserLogin()) {
                // The reply view's tag carries the comment being answered. `bindAccountSafe` uses
                // it once the account check passes.
                commentHelper = (CommentHelper) view.getTag();
                accountSafePresenter.getAccountSafeStatus();
            } else {
                TutuUserActivity.startUserActivity(this);
            }
        } else if (view.getId() == R.id.tutu_comment_item_thumb_up) {
            // 点赞操作
            if (TutuUserManager.getTutuUserManager().isUserLogin()) {
                CommentHelper helper = (CommentHelper) view.getTag();
                // Toggles the like state: a comment already marked "y" sends "0", and any other
                // value sends "1". For example, support "n" sends "1".
                specialCommentPresenter.supportSpecialComment(specialId, helper.getCommentId(),
                        StringUtils.isEquals("y", helper.getSupport()) ? "0" : "1");
            } else {
                TutuUserActivity.startUserActivity(this);
            }
        }
    }

    private void replyComment(String userName, String commentId) {
        dialogFactory.showReplySpecialCommentDialog(userName, commentId, lastEditComment, this);
    }

    @Override
    public void showCommentProgress() {
        setLoadingStatus(0);
    }

    @Override
    public void getCommentError(String errorMessage) {
        ToastUtils.createToast().show(getContext(), errorMessage);
        // When items are already shown, only the refresh or load-more indicator reports the
        // failure, and the list stays as it is. With an empty list, the whole screen switches to
        // the error state (1).
        if (recyclerViewAdapter.getItemCount() > 0) {
            if (!ptrClassicFrameLayout.isRefreshing()) {
                mLoadMoreWrapper.setLoadMoreStatusFailed();
            } else {
                ptrClassicFrameLayout.refreshComplete();
            }
        } else {
            setLoadingStatus(1);
        }
    }

    @Override
    public void bindComment(CommentNetResult netResult) {
        setLoadingStatus(2);
        // Page 1 means the list starts over, so old items are removed before the new ones are
        // added.
        if (netResult.getCurrentPage() == 1) {
            ptrClassicFrameLayout.refreshComplete();
            if (recyclerViewAdapter.getItemCount() > 0) {
                recyclerViewAdapter.removeAllData();
            }
        }
        if (netResult.getAppCommentHelperList().size() > 0) {
            recyclerViewAdapter.addAdapterData(netResult.getAppCommentHelperList());
        }
        mLoadMoreWrapper.setLoadMoreStatusNormal();
        // Load more stops once the loaded count reaches the server total. For example, 20 items
        // held with a data count of 20 sets the status to empty.
        if (recyclerViewAdapter.getAdapterList().size() >= netResult.getDataCount()) {
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
        }

        // Only switches to the empty placeholder here; `submitCommentSuccess` switches back after
        // a new comment is posted.
        if (recyclerViewAdapter.getItemCount() <= 0) {
            setCommentEmpty(true);
        }

    }

    /**
     * Restores the write button to its hint text and colour, and drops the saved draft and reply
     * target.
     */
    private void resetWriteComment() {
        commentWriteView.setTextColor(0xffadb7cc);
        commentWriteView.setText(R.string.write_comment_edit_hint);
        lastReplyUserName = null;
        lastReplyCommentId = null;
        lastEditCommentType = null;
        lastEditComment = null;
    }

    @Override
    public void submitCommentSuccess(String commentID) {
        resetWriteComment();
        setCommentEmpty(false);
        dialogFactory.dismissLoadingDialog();
        // Reloads from page 1 so the new comment appears in the list.
        ptrClassicFrameLayout.autoRefresh(true);
    }

    @Override
    public void showSubmitCommentProgress() {
        dialogFactory.showLoadingDialog(null, false);
    }

    @Override
    public void submitCommentError(String errorMessage) {
        ToastUtils.createToast().show(getContext(), errorMessage);
        dialogFactory.dismissLoadingDialog();
    }

    @Override
    public void supportCommentSuccess(SupportCommentNetResult supportCommentNetResult) {
        if (supportCommentNetResult != null) {
            // Finds the comment by id and writes the server's count and like flag into it. The
            // list is then redrawn through the load-more wrapper.
            for (int i = 0; i < recyclerViewAdapter.getItemCount(); i++) {
                Object object = recyclerViewAdapter.getAdapterList().get(i);
                if (object instanceof CommentHelper) {
                    CommentHelper helper = (CommentHelper) object;
                    if (StringUtils.isEquals(helper.getCommentId(), supportCommentNetResult.getCommentId())) {
                        helper.setSupportNumber(supportCommentNetResult.getCount() + "");
                        helper.setSupport(supportCommentNetResult.isSupport() ? "y" : "n");
                    }
                }
            }
            mLoadMoreWrapper.notifyDataSetChanged();
        }
    }

    @Override
    public void hideSupportCommentProgress() {
        dialogFactory.dismissLoadingDialog();
    }

    @Override
    public void showSupportCommentProgress() {
        dialogFactory.showLoadingDialog(null, false);
    }

    @Override
    public void supportCommentError(String errorMessage) {
        ToastUtils.createToast().show(getContext(), errorMessage);
    }

    @Override
    public void deleteCommentError(String message) {
        ToastUtils.createToast().show(getContext(), message);
    }

    @Override
    public void deleteCommentSuccess() {
        ptrClassicFrameLayout.autoRefresh(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without a special id the screen closed before the presenters were created.
        if (specialCommentPresenter != null) {
            specialCommentPresenter.cancelAllRequest();
            accountSafePresenter.cancelAllRequest();
        }
    }

    @Override
    public void onItemClick(View view, ViewHolder holder, int position) {
        super.onItemClick(view, holder, position);
    }


    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        if (TutuUserManager.getTutuUserManager().isUserLogin()) {
            // The adapter position counts the header rows, so they are subtracted to index the
            // data list, with a floor of 0. For example, with 1 header, position 3 maps to index
            // 2.
            position = Math.max(0, position - carouseAdAdapterWrapper.getHeadersCount());
            int viewType = holder.getItemViewType();
            if (viewType == R.layout.tutu_comment_item_layout) {
                CommentHelper helper = (CommentHelper) recyclerViewAdapter.getAdapterList().get(position);
                // The delete dialog is offered only for comments whose user id matches the
                // logged-in user.
                if (StringUtils.isEquals(TutuUserManager.getTutuUserManager().getUserId(), helper.getUserId())) {
                    dialogFactory.showDeleteCommentDialog(helper.getCommentId(), this);
                }
            }
            // Any long click by a logged-in user is reported as handled, even when no dialog
            // opens.
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void cancelWriteSpecialComment(String lastEditCommentType, String lastReplyUserName, String lastReplyCommentId, String lastEditComment) {
        // The draft text is always stored. The type and reply target are stored only when the text
        // is non-empty, and the target only for type "reply". An empty draft clears them and
        // restores the hint.
        this.lastEditComment = lastEditComment;
        if (!StringUtils.isEmpty(lastEditComment)) {
            this.lastEditCommentType = lastEditCommentType;
            commentWriteView.setText(this.lastEditComment);
            commentWriteView.setTextColor(0xff2f4059);
            if (StringUtils.isEquals(lastEditCommentType, "reply")) {
                this.lastReplyUserName = lastReplyUserName;
                this.lastReplyCommentId = lastReplyCommentId;
            }
        } else {
            commentWriteView.setTextColor(0xffadb7cc);
            commentWriteView.setText(R.string.write_comment_edit_hint);
            this.lastReplyUserName = null;
            this.lastReplyCommentId = null;
            this.lastEditCommentType = null;

        }
    }

    @Override
    public void submitSpecialComment(String tabType, String comment) {
        // Hides the keyboard before sending; the comment is posted as a top-level comment on this
        // special.
        setKeyBroadHid(commentWriteView.getWindowToken());
        specialCommentPresenter.submitSpecialComment(specialId, comment, "0");
    }

    @Override
    public void replySpecialComment(String replyUserName, String replyCommentId, String comment) {
        // The reply is sent with the logged-in user's id and name, plus the target comment's
        // author and id.
        specialCommentPresenter.replySpecialComment(TutuUserManager.getTutuUserManager().getUserId(),
                TutuUserManager.getTutuUserManager().getUserName(), specialId, replyUserName, replyCommentId, comment);
    }


    @Override
    public void onDeleteComment(String commentId) {
        // First step of a two-step delete: the id is kept while a confirmation dialog is shown.
        deleteCommentId = commentId;
        dialogFactory.showDeleteDialog("delete_tag", getString(R.string.tutu_app_comment_action_delete), getString(R.string.tutu_app_delete_comment_dialog_tips), this);
    }

    @Override
    public void onCancelDeleteComment() {
        deleteCommentId = null;
    }

    @Override
    public void confirmDelete() {
        // Does nothing when the id was cleared by `onCancelDeleteComment` or never set.
        if (!StringUtils.isBlank(deleteCommentId)) {
            specialCommentPresenter.deleteSpecialComment(deleteCommentId);
        }
    }

    @Override
    public void cancelDelete() {

    }


    @Override
    public void showAccountSafeProgress() {
        dialogFactory.showLoadingDialog(null, false);
    }

    @Override
    public void hideAccountSafeProgress() {
        dialogFactory.dismissLoadingDialog();
    }

    @Override
    public void showAccountSafeError(String error) {
        ToastUtils.createToast().show(getApplicationContext(), error);
    }

    @Override
    public void bindAccountSafe(AccountSafeNetBean netBean) {
        // Without a bound email or mobile, writing is blocked and the bind dialog opens instead.
        // Otherwise an explicit reply target wins over the saved draft. A draft of type "reply"
        // reopens the reply dialog only if both the target name and the id survived. Any other
        // non-empty draft reopens the plain write dialog with its text.
        if (!netBean.isBindEmail() && !netBean.isBindMobile()) {
            // 提示绑定账户安全
            commentHelper = null;
            dialogFactory.showAccountSafeDialog(this);
        } else {
            // 打开评论或回复对话框
            if (commentHelper != null) {
                replyComment(commentHelper.getUserName(), commentHelper.getCommentId());
            } else {
                if (!StringUtils.isEmpty(lastEditComment)) {
                    if (StringUtils.isEquals(lastEditCommentType, "reply")
                            && !StringUtils.isEmpty(lastReplyUserName) && !StringUtils.isEmpty(lastReplyCommentId)) {
                        replyComment(lastReplyUserName, lastReplyCommentId);
                    } else {
                        dialogFactory.showWriteSpecialCommentDialog(lastEditComment, this);
                    }
                } else {
                    dialogFactory.showWriteSpecialCommentDialog(this);
                }

            }
        }
    }

    @Override
    public void confirmBind() {
        // Opens account-safety settings so the user can bind an email or mobile.
        TutuSafeAccountActivity.startAccountSafeActivity(this);
    }

    @Override
    public void cancelBind() {

    }
}

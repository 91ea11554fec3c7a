/*
 * Loads one app's comments through AppCommentPresenter, which answers through the ICommentView
 * callbacks (progress, bindComment, errors), and keeps the chosen order in sortType so that
 * refresh, load-more and retry all ask for the same order. Writing or replying starts in
 * checkCanWrite. The AccountSafePresenter status answer then reaches bindAccountSafe, which picks
 * the bind, reply or write dialog. replyCommentHelper carries the reply target across that
 * asynchronous check and is cleared on every way out. The dialogs call back submitComment,
 * replyComment or cancelWrite; thumbs-up answers update the matching list item in place.
 */
package com.bratavio.rabbit.market.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.aizhi.android.utils.AppUtils;
import com.aizhi.android.utils.StringUtils;
import com.aizhi.android.utils.ToastUtils;
import com.aizhi.pulllist.widget.PtrFrameLayout;
import com.aizhi.recylerview.adapter.IMulTypeHelper;
import com.aizhi.recylerview.adapter.MultiItemTypeAdapter;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.common.bean.CommentHelper;
import com.bratavio.rabbit.app.mvp.presenter.AccountSafePresenter;
import com.bratavio.rabbit.app.mvp.presenter.AppCommentPresenter;
import com.bratavio.rabbit.app.mvp.view.IAccountSafeView;
import com.bratavio.rabbit.app.mvp.view.ICommentView;
import com.bratavio.rabbit.app.ui.dialog.AccountSafeBindDialog;
import com.bratavio.rabbit.app.ui.dialog.WriteCommentDialog;
import com.bratavio.rabbit.app.ui.widget.view.ScoreDetailView;
import com.bratavio.rabbit.app.uibean.AccountSafeNetBean;
import com.bratavio.rabbit.app.uibean.CommentNetResult;
import com.bratavio.rabbit.app.uibean.SupportCommentNetResult;
import com.bratavio.rabbit.app.user.TutuUserManager;
import com.bratavio.rabbit.market.event.CommentEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * All comments on one app, sorted by popularity or by date, with the ratings overview on top and
 * the user's own comment first. Writing, replying and thumbs-up work as on the detail page:
 * they need an account, the app installed on the device and a bound e-mail or phone. A posted
 * comment reloads the list by date and tells the detail page (CommentEvent).
 */
public class TutuAppCommentActivity extends TutuBaseListActivity implements ICommentView, View.OnClickListener,
        MultiItemTypeAdapter.OnItemViewClickListener, WriteCommentDialog.OnWriteCommentDialogListener,
        IAccountSafeView, AccountSafeBindDialog.OnAccountSafeBindDialogClickListener {

    /**
     * Intent keys written by StartAppCommentActivity and read back in initView; both sides use
     * these constants, so they always match.
     */
    private static final String EXTRA_APP_ID = "extra_app_id";
    private static final String EXTRA_PACKAGE_NAME = "extra_package_name";
    private static final String EXTRA_VERSION_NAME = "extra_version_name";
    /**
     * Sort values go to the presenter unchanged as its sort argument and are compared in
     * updateSortTabs; the screen always opens sorted by popularity.
     */
    private static final String SORT_POPULAR = "popular";
    private static final String SORT_RECENTLY = "recently";

    private String appId;
    private String packageName;
    private String versionName;
    private String sortType = SORT_POPULAR;

    private AppCommentPresenter appCommentPresenter;
    private AccountSafePresenter accountSafePresenter;
    private ScoreDetailView scoreDetailView;
    private TextView popularTab;
    private TextView recentlyTab;
    private View emptyView;

    /**
     * The comment being replied to while the account check runs; null for a new comment.
     */
    private CommentHelper replyCommentHelper;
    /**
     * Text of a new comment whose dialog was closed without sending, offered again next time.
     */
    private String lastEditComment;

    /**
     * The three values become extras read in initView, where a missing or blank app id closes the
     * new screen with an error toast. The slide-in set here pairs with the slide-out in finish.
     */
    public static void StartAppCommentActivity(Activity activity, String appId, String packageName, String versionName) {
        Intent intent = new Intent(activity, TutuAppCommentActivity.class);
        intent.putExtra(EXTRA_APP_ID, appId);
        intent.putExtra(EXTRA_PACKAGE_NAME, packageName);
        intent.putExtra(EXTRA_VERSION_NAME, versionName);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_app_comment_layout;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Extras are read before super.initView, so a blank app id closes the screen before the
        // base list setup is called at all.
        if (getIntent() != null) {
            appId = getIntent().getStringExtra(EXTRA_APP_ID);
            packageName = getIntent().getStringExtra(EXTRA_PACKAGE_NAME);
            versionName = getIntent().getStringExtra(EXTRA_VERSION_NAME);
        }
        if (StringUtils.isBlank(appId)) {
            ToastUtils.createToast().show(getContext(), R.string.app_error);
            finish();
            return;
        }
        super.initView(savedInstanceState);
        findViewById(R.id.tutu_app_comment_widget_back).setOnClickListener(this);
        findViewById(R.id.tutu_app_comment_write_button).setOnClickListener(this);
        scoreDetailView = findViewById(R.id.tutu_app_comment_score_view);
        // The score view stays hidden until a page carries a score table in bindComment; the empty
        // view stays hidden until a page leaves the list with no items.
        scoreDetailView.setVisibility(View.GONE);
        popularTab = findViewById(R.id.tutu_app_comment_sort_popular);
        recentlyTab = findViewById(R.id.tutu_app_comment_sort_recently);
        popularTab.setOnClickListener(this);
        recentlyTab.setOnClickListener(this);
        emptyView = findViewById(R.id.tutu_app_comment_empty);
        emptyView.setOnClickListener(this);
        emptyView.setVisibility(View.GONE);
        recyclerViewAdapter.setOnItemViewClickListener(this);
        // Both presenters report back to this activity, through ICommentView and IAccountSafeView
        // respectively.
        appCommentPresenter = new AppCommentPresenter(this);
        accountSafePresenter = new AccountSafePresenter(this);
        updateSortTabs();
        // The first load uses mode 0, the same request that onRetry and changeSort send;
        // pull-to-refresh sends 1 and load-more sends 2.
        appCommentPresenter.getAppComment(0, appId, sortType);
    }

    @Override
    public void setRecyclerViewLayoutManager() {
        recyclerView.setLayoutManager(getDefaultLayoutManager());
    }

    /**
     * Exactly one tab is selected as long as sortType holds one of the two constants.
     */
    private void updateSortTabs() {
        popularTab.setSelected(StringUtils.isEquals(sortType, SORT_POPULAR));
        recentlyTab.setSelected(StringUtils.isEquals(sortType, SORT_RECENTLY));
    }

    /**
     * Shows the list from page 1 in the given order.
     */
    private void changeSort(String newSortType) {
        // Tapping the tab that is already selected sends no second request.
        if (StringUtils.isEquals(sortType, newSortType)) {
            return;
        }
        sortType = newSortType;
        updateSortTabs();
        appCommentPresenter.getAppComment(0, appId, sortType);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_app_comment_widget_back) {
            finish();
        } else if (v.getId() == R.id.tutu_app_comment_sort_popular) {
            changeSort(SORT_POPULAR);
        } else if (v.getId() == R.id.tutu_app_comment_sort_recently) {
            changeSort(SORT_RECENTLY);
        } else if (v.getId() == R.id.tutu_app_comment_write_button
                || v.getId() == R.id.tutu_app_comment_empty) {
            // A new comment, not a reply: clearing any leftover reply target makes bindAccountSafe
            // open the write dialog.
            replyCommentHelper = null;
            checkCanWrite();
        }
    }

    /**
     * Writing needs an account and the app on the device; then the account check decides, in
     * bindAccountSafe, which dialog opens.
     */
    private boolean checkCanWrite() {
        // Not signed in opens the sign-in screen, and not installed shows a toast. Both return
        // false without touching replyCommentHelper, so the callers clear it themselves.
        if (!TutuUserManager.getTutuUserManager().isUserLogin()) {
            TutuUserActivity.startUserActivity(this);
            return false;
        }
        if (!AppUtils.isInstallApp(this, packageName)) {
            ToastUtils.createToast().show(getContext(), R.string.tutu_comment_need_install);
            return false;
        }
        // Only this path starts the asynchronous status check; its answer arrives in
        // bindAccountSafe or in showAccountSafeError.
        accountSafePresenter.getAccountSafeStatus();
        return true;
    }

    @Override
    public void onItemViewClick(View view) {
        // The tag of the clicked item button is cast to the CommentHelper of its row.
        if (view.getId() == R.id.tutu_comment_item_reply) {
            replyCommentHelper = (CommentHelper) view.getTag();
            // The reply target is kept only when the account check actually started; otherwise it
            // is dropped at once.
            if (!checkCanWrite()) {
                replyCommentHelper = null;
            }
        } else if (view.getId() == R.id.tutu_comment_item_thumb_up) {
            if (TutuUserManager.getTutuUserManager().isUserLogin()) {
                CommentHelper helper = (CommentHelper) view.getTag();
                // Toggle: a comment already supported ("y") sends "0", and any other value sends
                // "1". The list only changes when supportCommentSuccess answers.
                appCommentPresenter.supportAppComment(appId, helper.getCommentId(),
                        StringUtils.isEquals("y", helper.getSupport()) ? "0" : "1");
            } else {
                TutuUserActivity.startUserActivity(this);
            }
        }
    }

    @Override
    public void onRetry(Object tag) {
        appCommentPresenter.getAppComment(0, appId, sortType);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        appCommentPresenter.getAppComment(1, appId, sortType);
    }

    @Override
    public void onLoadMoreRequested() {
        appCommentPresenter.getAppComment(2, appId, sortType);
    }

    @Override
    public void showCommentProgress() {
        setLoadingStatus(0);
    }

    /**
     * With items on screen, only the pending request is ended and the list stays: a spinning pull
     * header is completed, otherwise load-more is marked failed. With an empty list the whole
     * screen switches to status 1.
     */
    @Override
    public void getCommentError(String error) {
        ToastUtils.createToast().show(getContext(), error);
        if (recyclerViewAdapter.getItemCount() > 0) {
            if (ptrClassicFrameLayout.isRefreshing()) {
                ptrClassicFrameLayout.refreshComplete();
            } else {
                mLoadMoreWrapper.setLoadMoreStatusFailed();
            }
        } else {
            setLoadingStatus(1);
        }
    }

    /**
     * Page 1 replaces the list (the user's own comment first, then the page without it); later
     * pages are appended. Loading more stops once all comments are shown.
     */
    @Override
    public void bindComment(CommentNetResult netResult) {
        // Status 2 is set for every page and clears the loading or error state set by
        // showCommentProgress or getCommentError.
        setLoadingStatus(2);
        // A page without a score table leaves the previous table, or the hidden view, as it was.
        if (netResult.getScoreTableBean() != null) {
            scoreDetailView.setScoreDetail(netResult.getScoreTableBean());
            scoreDetailView.setVisibility(View.VISIBLE);
        }
        CommentHelper myComment = netResult.getMyComment();
        // A current page of 1 or below counts as a fresh list: the header refresh ends and the old
        // items are dropped before the user's own comment goes in first.
        if (netResult.getCurrentPage() <= 1) {
            ptrClassicFrameLayout.refreshComplete();
            recyclerViewAdapter.removeAllData();
            if (myComment != null) {
                recyclerViewAdapter.addAdapterData(myComment);
            }
        }
        // The user's own comment is skipped wherever a page contains it, so it is never listed
        // twice. Example: with myComment id 42, a page of ids 40, 42, 43 adds only 40 and 43.
        for (CommentHelper helper : netResult.getAppCommentHelperList()) {
            if (myComment == null || !StringUtils.isEquals(helper.getCommentId(), myComment.getCommentId())) {
                recyclerViewAdapter.addAdapterData(helper);
            }
        }
        mLoadMoreWrapper.setLoadMoreStatusNormal();
        // With a page count, the last page is reached when current >= total, e.g. page 3 of 3.
        // With a total of 0, the item count on screen, own comment included, is compared with
        // getDataCount instead.
        boolean lastPage = netResult.getTotalPage() > 0
                ? netResult.getCurrentPage() >= netResult.getTotalPage()
                : recyclerViewAdapter.getItemCount() >= netResult.getDataCount();
        // An empty page also ends loading more, even when the counts above say more remain.
        if (lastPage || netResult.getAppCommentHelperList().isEmpty()) {
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
        }
        // All the changes above are shown with one notify on the load-more wrapper.
        mLoadMoreWrapper.notifyDataSetChanged();
        // The empty view also acts as a write button (see onClick), and it shows only when no
        // comment at all, own included, is listed.
        emptyView.setVisibility(recyclerViewAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showSubmitCommentProgress() {
        dialogFactory.showLoadingDialog(null, false);
    }

    @Override
    public void submitCommentError(String msg) {
        dialogFactory.dismissLoadingDialog();
        ToastUtils.createToast().show(getContext(), msg);
    }

    /**
     * "-1" means the account has no bound e-mail or phone; otherwise the new comment shows at the
     * top of the list by date, and the detail page reloads its comments.
     */
    @Override
    public void submitCommentSuccess(String code) {
        // The loading dialog and the write dialog both close before the code is checked, whatever
        // the code is.
        dialogFactory.dismissLoadingDialog();
        dialogFactory.dismissWriteAppCommentDialog();
        if (StringUtils.isEquals(code, "-1")) {
            dialogFactory.showAccountSafeDialog(this);
            return;
        }
        // With "-1" the method returns before this line, so a stored draft is kept for the next
        // attempt.
        lastEditComment = null;
        // The order is switched by setting sortType directly rather than through changeSort, so
        // the reload runs even when date order was already selected; it uses mode 1, as
        // pull-to-refresh does.
        sortType = SORT_RECENTLY;
        updateSortTabs();
        appCommentPresenter.getAppComment(1, appId, sortType);
        EventBus.getDefault().post(new CommentEvent());
    }

    @Override
    public void showSupportCommentProgress() {
    }

    @Override
    public void hideSupportCommentProgress() {
    }

    /**
     * The comment with the answered id takes the new count and state.
     */
    @Override
    public void supportCommentSuccess(SupportCommentNetResult netResult) {
        // A null answer changes nothing.
        if (netResult == null) {
            return;
        }
        // Items that are not a CommentHelper are skipped. The count is stored as text and the
        // state as "y" or "n", the same values onItemViewClick reads for the next toggle.
        for (IMulTypeHelper item : recyclerViewAdapter.getAdapterList()) {
            if (item instanceof CommentHelper) {
                CommentHelper helper = (CommentHelper) item;
                if (StringUtils.isEquals(helper.getCommentId(), netResult.getCommentId())) {
                    helper.setSupportNumber(String.valueOf(netResult.getCount()));
                    helper.setSupport(netResult.isSupport() ? "y" : "n");
                }
            }
        }
        mLoadMoreWrapper.notifyDataSetChanged();
    }

    @Override
    public void supportCommentError(String msg) {
        ToastUtils.createToast().show(getContext(), msg);
    }

    @Override
    public void deleteCommentError(String msg) {
        ToastUtils.createToast().show(getContext(), msg);
    }

    @Override
    public void deleteCommentSuccess() {
        // After a delete, the list reloads in the current order with mode 1.
        appCommentPresenter.getAppComment(1, appId, sortType);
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
        // A failed check ends the write or reply attempt, so the reply target is dropped.
        replyCommentHelper = null;
        ToastUtils.createToast().show(getContext(), error);
    }

    @Override
    public void bindAccountSafe(AccountSafeNetBean netBean) {
        // Neither e-mail nor phone is bound: the pending reply is dropped and the bind dialog
        // opens, whose confirmBind leads to the account screen.
        if (!netBean.isBindEmail() && !netBean.isBindMobile()) {
            replyCommentHelper = null;
            dialogFactory.showAccountSafeDialog(this);
        } else if (replyCommentHelper != null) {
            dialogFactory.showReplyAppCommentDialog(replyCommentHelper.getUserName(),
                    replyCommentHelper.getCommentId(), this);
            replyCommentHelper = null;
        } else {
            // The write dialog opens with the draft left by cancelWrite, or with null.
            dialogFactory.showWriteAppCommentDialog(lastEditComment, this);
        }
    }

    @Override
    public void confirmBind() {
        TutuSafeAccountActivity.startAccountSafeActivity(this);
    }

    @Override
    public void cancelBind() {
    }

    @Override
    public void cancelWrite(String sendType, String editContent) {
        replyCommentHelper = null;
        if (!StringUtils.isEquals(sendType, "reply")) {
            lastEditComment = editContent;
        }
    }

    /**
     * Arguments as the detail page sends them: user id, user name, app id, text, version, score.
     */
    @Override
    public void submitComment(String sendType, String content, String replyContent, float score) {
        // Only the "send" type posts and other types are ignored. The text sent is replyContent,
        // and the score goes as a string, e.g. 4.5f becomes "4.5".
        if (StringUtils.isEquals(sendType, "send")) {
            appCommentPresenter.submitAppComment(TutuUserManager.getTutuUserManager().getUserId(),
                    TutuUserManager.getTutuUserManager().getUserName(), appId, replyContent,
                    versionName, String.valueOf(score));
        }
    }

    @Override
    public void replyComment(String commentId, String appCommentContent, String replyCommentContent, float score) {
        // A reply sends the id of the commented item, both texts in argument order, and the score
        // as a string.
        appCommentPresenter.replyAppComment(TutuUserManager.getTutuUserManager().getUserId(),
                TutuUserManager.getTutuUserManager().getUserName(), appId, commentId, appCommentContent,
                replyCommentContent, versionName, String.valueOf(score));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenters exist only when initView got past the app-id check; both are made
        // together, so one null test covers both.
        if (appCommentPresenter != null) {
            appCommentPresenter.cancelAllRequest();
            accountSafePresenter.cancelAllRequest();
        }
    }

    @Override
    public void finish() {
        // The slide-out here mirrors the slide-in of StartAppCommentActivity.
        super.finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }
}

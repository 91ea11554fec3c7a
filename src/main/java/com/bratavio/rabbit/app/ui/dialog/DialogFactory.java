/*
 * Keeps one map from tag to dialog per FragmentManager. Every show method builds a dialog with its
 * static factory and passes it to show, which first closes and forgets the dialog last shown under
 * that tag. It then records the new dialog and adds it with state loss allowed. The dismiss
 * methods remove the tag's entry and close that dialog; a tag never shown or already dismissed
 * does nothing. A dialog the user closes stays in the map until its tag is shown or dismissed
 * again.
 */
package com.bratavio.rabbit.app.ui.dialog;

import androidx.fragment.app.FragmentManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates and shows the app's dialogs on one FragmentManager (an activity's or a fragment's child
 * manager) and remembers the last one shown under each tag, so the dismiss methods can close it.
 * Showing a dialog first closes the one shown before under the same tag.
 */
public class DialogFactory {

    /**
     * Each tag is both the map key and the fragment tag. Show calls that share a tag replace each
     * other, so the reply and new-comment app editors share one slot.
     */
    private static final String TAG_LOADING = "loading_dialog";
    private static final String TAG_MODIFY_USER_ICON = "modify_user_icon_dialog";
    private static final String TAG_MODIFY_USER_NAME = "modify_user_name_dialog";
    private static final String TAG_MODIFY_GENDER = "modify_gender_dialog";
    private static final String TAG_SYNC_COLLECT = "sync_collect_dialog";
    private static final String TAG_FORUM_CLASSIFY = "forum_classify_dialog";
    private static final String TAG_VIDEO_NETWORK = "video_network_dialog";
    private static final String TAG_ACCOUNT_SAFE = "account_safe_dialog";
    private static final String TAG_WRITE_APP_COMMENT = "write_app_comment_dialog";
    private static final String TAG_WRITE_SPECIAL_COMMENT = "write_special_comment_dialog";
    private static final String TAG_DELETE_COMMENT = "delete_comment_dialog";
    private static final String TAG_COMPATIBLE = "compatible_dialog";
    private static final String TAG_CONTACT = "contact_dialog";
    private static final String TAG_RESTART = "restart_dialog";

    private final FragmentManager fragmentManager;
    /**
     * A plain HashMap holds at most one dialog per tag, and a later put replaces the earlier
     * entry.
     */
    private final Map<String, BaseDialog> dialogs = new HashMap<>();

    public DialogFactory(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    private void show(String tag, BaseDialog dialog) {
        // Dismissing first keeps at most one dialog per tag. For example, showing the loading
        // dialog twice closes the first spinner before adding the second, so no copy is left on
        // screen without a map entry.
        dismiss(tag);
        dialogs.put(tag, dialog);
        dialog.showAllowingStateLoss(fragmentManager, tag);
    }

    private void dismiss(String tag) {
        // remove rather than get, so dismissing the same tag twice calls dismissAllowingStateLoss
        // only once.
        BaseDialog dialog = dialogs.remove(tag);
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
        }
    }

    /** Shows a spinner with an optional title (null for none). */
    public void showLoadingDialog(String title, boolean cancelable) {
        show(TAG_LOADING, LoadingDialog.newInstance(title, cancelable));
    }

    public void dismissLoadingDialog() {
        dismiss(TAG_LOADING);
    }

    /** Asks to confirm a deletion; the tag names the dialog, title and message are shown. */
    public void showDeleteDialog(String tag, String title, String message,
                                 DeleteDialog.OnDeleteDialogClickListener listener) {
        // The caller's tag also keys the map, so reusing one of the constant tags here would close
        // that tag's dialog.
        show(tag, DeleteDialog.newInstance(title, message, listener));
    }

    public void showModifyUserIconDialog(ModifyUserIconDialog.OnModifyUserIconClickListener listener) {
        show(TAG_MODIFY_USER_ICON, ModifyUserIconDialog.newInstance(listener));
    }

    public void showModifyUserNameDialog(ModifyUserNameDialog.OnModifyUserNameClickListener listener) {
        show(TAG_MODIFY_USER_NAME, ModifyUserNameDialog.newInstance(listener));
    }

    public void dismissModifyUserNameDialog() {
        dismiss(TAG_MODIFY_USER_NAME);
    }

    /** Gender: 0 unknown, 1 man, 2 woman. */
    public void showModifyUserGenderDialog(int gender, ModifyUserGenderDialog.OnModifyUserGenderClickListener listener) {
        show(TAG_MODIFY_GENDER, ModifyUserGenderDialog.newInstance(gender, listener));
    }

    public void dismissModifyGenderDialog() {
        dismiss(TAG_MODIFY_GENDER);
    }

    public void showSyncCollectDialog(SyncCollectDialog.OnSyncCollectDialogListener listener) {
        show(TAG_SYNC_COLLECT, SyncCollectDialog.newInstance(listener));
    }

    public void dismissSyncCollectDialog() {
        dismiss(TAG_SYNC_COLLECT);
    }

    /** Forum plate choice with the current plate id (0 game, 1 app, 2 problem) checked. */
    public void showForumClassifyDialog(int forumId, ForumPostClassifyDialog.OnSelectForumClassifyListener listener) {
        show(TAG_FORUM_CLASSIFY, ForumPostClassifyDialog.newInstance(forumId, listener));
    }

    public void showPlayVideoNetworkDialog(VideoNetworkDialog.OnVideoNetworkDialogClickListener listener) {
        show(TAG_VIDEO_NETWORK, VideoNetworkDialog.newInstance(listener));
    }

    public void showAccountSafeDialog(AccountSafeBindDialog.OnAccountSafeBindDialogClickListener listener) {
        show(TAG_ACCOUNT_SAFE, AccountSafeBindDialog.newInstance(listener));
    }

    /** App comment editor replying to the given user's comment. */
    public void showReplyAppCommentDialog(String userName, String commentId,
                                          WriteCommentDialog.OnWriteCommentDialogListener listener) {
        // A reply sets the user name and comment id but no draft. It shares the app-comment tag
        // with showWriteAppCommentDialog, so opening one replaces the other.
        show(TAG_WRITE_APP_COMMENT, WriteCommentDialog.newInstance(userName, commentId, null, listener));
    }

    /** App comment editor filled with the last draft (null for none). */
    public void showWriteAppCommentDialog(String lastEditComment, WriteCommentDialog.OnWriteCommentDialogListener listener) {
        // A new comment has no reply target, only the draft.
        show(TAG_WRITE_APP_COMMENT, WriteCommentDialog.newInstance(null, null, lastEditComment, listener));
    }

    public void dismissWriteAppCommentDialog() {
        dismiss(TAG_WRITE_APP_COMMENT);
    }

    /** Special comment editor replying to the given user's comment, filled with the last draft. */
    public void showReplySpecialCommentDialog(String userName, String commentId, String lastEditComment,
                                              WriteSpecialCommentDialog.OnWriteSpecialCommentDialogListener listener) {
        show(TAG_WRITE_SPECIAL_COMMENT, WriteSpecialCommentDialog.newInstance(userName, commentId, lastEditComment, listener));
    }

    /** Special comment editor filled with the last draft. */
    public void showWriteSpecialCommentDialog(String lastEditComment,
                                              WriteSpecialCommentDialog.OnWriteSpecialCommentDialogListener listener) {
        show(TAG_WRITE_SPECIAL_COMMENT, WriteSpecialCommentDialog.newInstance(null, null, lastEditComment, listener));
    }

    /** Empty special comment editor. */
    public void showWriteSpecialCommentDialog(WriteSpecialCommentDialog.OnWriteSpecialCommentDialogListener listener) {
        // Same as the two-argument form with a null draft, so the editor starts empty under the
        // same tag.
        showWriteSpecialCommentDialog(null, listener);
    }

    /** Offers to delete the comment with the given id. */
    public void showDeleteCommentDialog(String commentId, DeleteCommentDialog.OnDeleteCommentDialogClickListener listener) {
        // Shown again for another comment, it replaces the open dialog, and the listener receives
        // the new id.
        show(TAG_DELETE_COMMENT, DeleteCommentDialog.newInstance(commentId, listener));
    }

    /** Says whether the app runs on this device's Android version. */
    public void showCompatibleDialog(boolean compatible) {
        // This dialog has no listener, and its entry stays in the map after the user closes it,
        // until this tag is shown again.
        show(TAG_COMPATIBLE, CompatibleDialog.newInstance(compatible));
    }

    /** Shows the contact addresses, the Chinese-language ones when isZh. */
    public void showContactDialog(boolean isZh) {
        show(TAG_CONTACT, ContactDialog.newInstance(isZh));
    }

    /** Asks whether the download with the given tag should be downloaded again. */
    public void showRestartDialog(String downloadTag, RestartDialog.OnRestartDialogClickListener listener) {
        // Replaces any open restart prompt, even one shown for another download tag.
        show(TAG_RESTART, RestartDialog.newInstance(downloadTag, listener));
    }
}

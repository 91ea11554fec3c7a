/*
 * Comment editor for a special, using the app comment layout with the rating bar hidden.
 * newInstance keeps the reply target, draft and listener. Send trims the text, closes the dialog
 * and then calls replySpecialComment or submitSpecialComment, depending on whether a comment id is
 * set. Cancelling hands the mode, the reply target and the untrimmed draft to the listener, so the
 * next newInstance can restore them.
 */
package com.bratavio.rabbit.app.ui.dialog;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bratavio.rabbit.R;

/**
 * Editor for a comment on a special, or for a reply to one of its comments when shown for a
 * comment id. Send hands on a non-blank text and closes the dialog.
 */
public class WriteSpecialCommentDialog extends BaseDialog {

    /** Edit type of a new comment. */
    private static final String EDIT_TYPE_SEND = "send";
    /** Edit type of a reply. */
    private static final String EDIT_TYPE_REPLY = "reply";

    /**
     * Receives the written text. cancelWriteSpecialComment gets the edit type ("send" or
     * "reply"), the reply target and the text typed so far, so the caller can keep it as a draft.
     */
    public interface OnWriteSpecialCommentDialogListener {
        void cancelWriteSpecialComment(String lastEditCommentType, String lastReplyUserName,
                                       String lastReplyCommentId, String lastEditComment);

        void submitSpecialComment(String tabType, String comment);

        void replySpecialComment(String replyUserName, String replyCommentId, String comment);
    }

    private String replyUserName;
    private String commentId;
    /**
     * Restored into the field by initView; a null value leaves the field empty.
     */
    private String lastEditComment;
    private OnWriteSpecialCommentDialogListener listener;
    /**
     * Kept so onCancel can read the text typed so far.
     */
    private EditText contentView;

    /** A null commentId writes a new comment, otherwise a reply to replyUserName's comment. */
    static WriteSpecialCommentDialog newInstance(String replyUserName, String commentId, String lastEditComment,
                                                 OnWriteSpecialCommentDialogListener listener) {
        WriteSpecialCommentDialog dialog = new WriteSpecialCommentDialog();
        dialog.replyUserName = replyUserName;
        dialog.commentId = commentId;
        dialog.lastEditComment = lastEditComment;
        dialog.listener = listener;
        return dialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tutu_dialog_write_comment;
    }

    @Override
    protected void initView(View root) {
        TextView titleView = root.findViewById(R.id.tutu_dialog_title);
        if (commentId != null) {
            titleView.setText(getString(R.string.write_comment_dialog_reply_title, replyUserName));
        } else {
            titleView.setText(R.string.write_comment_dialog_title);
        }
        // The shared layout's score view is hidden, as neither special-comment callback takes a
        // score.
        root.findViewById(R.id.tutu_dialog_score).setVisibility(View.GONE);
        contentView = root.findViewById(R.id.tutu_dialog_edit);
        contentView.setText(lastEditComment);
        root.findViewById(R.id.tutu_dialog_confirm).setOnClickListener(v -> {
            // Trimmed, so input of only spaces is ignored and the dialog stays open.
            String content = contentView.getText().toString().trim();
            if (content.isEmpty()) {
                return;
            }
            // Unlike the app comment editor, this one closes itself before reporting. Dismissing
            // does not cancel, so onCancel and its draft callback do not run after a send.
            dismissAllowingStateLoss();
            if (commentId != null) {
                listener.replySpecialComment(replyUserName, commentId, content);
            } else {
                // A new comment always reports the edit type "send"; "reply" appears only in the
                // cancel callback.
                listener.submitSpecialComment(EDIT_TYPE_SEND, content);
            }
        });
        root.findViewById(R.id.tutu_dialog_cancel).setOnClickListener(v -> requireDialog().cancel());
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // Both reply fields are passed back exactly as newInstance got them, null ones included,
        // so the caller can reopen the same mode with the same target.
        listener.cancelWriteSpecialComment(commentId != null ? EDIT_TYPE_REPLY : EDIT_TYPE_SEND,
                replyUserName, commentId, contentView.getText().toString());
    }
}

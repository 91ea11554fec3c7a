/*
 * Comment editor on BaseDialog: newInstance stores the reply target, the earlier draft and the
 * listener, and initView sets the title by mode, restores the draft and wires Send and Cancel.
 * Send trims the text and calls replyComment when a comment id is set, submitComment otherwise,
 * each with the rating bar's score. Cancelling reports the untrimmed draft through onCancel.
 */
package com.bratavio.rabbit.app.ui.dialog;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bratavio.rabbit.R;

/**
 * Editor for a comment on an app, with a score from the rating bar. Shown for a comment id it
 * writes a reply to that comment. Send hands on a non-blank text and leaves the dialog open
 * until the caller dismisses it once the comment has been posted.
 */
public class WriteCommentDialog extends BaseDialog {

    /** Send type of a new comment. */
    private static final String SEND_TYPE_SEND = "send";
    /** Send type of a reply. */
    private static final String SEND_TYPE_REPLY = "reply";

    /**
     * Receives the written text. cancelWrite gets the send type ("send" or "reply") and the text
     * typed so far, so the caller can keep it as a draft.
     */
    public interface OnWriteCommentDialogListener {
        void cancelWrite(String sendType, String editContent);

        void submitComment(String sendType, String content, String replyContent, float score);

        void replyComment(String commentId, String appCommentContent, String replyCommentContent, float score);
    }

    private String replyUserName;
    private String commentId;
    /**
     * Put into the field when the view is built, so a draft handed back from cancelWrite can
     * resume where it stopped.
     */
    private String lastEditComment;
    private OnWriteCommentDialogListener listener;
    /**
     * Kept as a field because onCancel reads the draft from it after initView has run.
     */
    private EditText contentView;

    /** A null commentId writes a new comment, otherwise a reply to replyUserName's comment. */
    static WriteCommentDialog newInstance(String replyUserName, String commentId, String lastEditComment,
                                          OnWriteCommentDialogListener listener) {
        WriteCommentDialog dialog = new WriteCommentDialog();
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
        // The mode depends on commentId alone; replyUserName only fills the reply title.
        if (commentId != null) {
            titleView.setText(getString(R.string.write_comment_dialog_reply_title, replyUserName));
        } else {
            titleView.setText(R.string.write_comment_dialog_title);
        }
        RatingBar scoreView = root.findViewById(R.id.tutu_dialog_score);
        contentView = root.findViewById(R.id.tutu_dialog_edit);
        contentView.setText(lastEditComment);
        root.findViewById(R.id.tutu_dialog_confirm).setOnClickListener(v -> {
            // Whitespace-only input counts as empty and the tap does nothing; the dialog is not
            // dismissed here either way.
            String content = contentView.getText().toString().trim();
            if (content.isEmpty()) {
                return;
            }
            if (commentId != null) {
                // The trimmed text goes into both text parameters, and the score is the rating
                // bar's value at the moment of sending.
                listener.replyComment(commentId, content, content, scoreView.getRating());
            } else {
                listener.submitComment(SEND_TYPE_SEND, content, content, scoreView.getRating());
            }
        });
        root.findViewById(R.id.tutu_dialog_cancel).setOnClickListener(v -> requireDialog().cancel());
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // The draft is sent untrimmed, so " nice " comes back as " nice " and its spaces survive
        // into the next newInstance.
        listener.cancelWrite(commentId != null ? SEND_TYPE_REPLY : SEND_TYPE_SEND, contentView.getText().toString());
    }
}

/*
 * Fills TextDialog with a title, a Delete confirm button and a Cancel button, and on confirm
 * passes the comment id given to newInstance back to the listener. The id and the listener are
 * plain fields, so a copy restored from saved state would have neither; BaseDialog closes such
 * copies.
 */
package com.bratavio.rabbit.app.ui.dialog;

import com.bratavio.rabbit.R;

/**
 * Action offered on a long press on the user's own comment: Delete or Cancel.
 */
public class DeleteCommentDialog extends TextDialog {

    /** Receives the chosen action; the comment id is the one the dialog was shown for. */
    public interface OnDeleteCommentDialogClickListener {
        void onDeleteComment(String commentId);

        void onCancelDeleteComment();
    }

    private String commentId;
    private OnDeleteCommentDialogClickListener listener;

    static DeleteCommentDialog newInstance(String commentId, OnDeleteCommentDialogClickListener listener) {
        DeleteCommentDialog dialog = new DeleteCommentDialog();
        dialog.commentId = commentId;
        dialog.listener = listener;
        return dialog;
    }

    @Override
    protected CharSequence getTitleText() {
        return getString(R.string.delete_comment_dialog_title);
    }

    @Override
    protected CharSequence getMessageText() {
        // Returns null for the message, leaving the title and the two buttons to carry the
        // question.
        return null;
    }

    @Override
    protected CharSequence getConfirmText() {
        return getString(R.string.tutu_app_comment_action_delete);
    }

    @Override
    protected CharSequence getCancelText() {
        return getString(R.string.dialog_cancel);
    }

    @Override
    protected void onConfirm() {
        // The id is the one stored by newInstance, passed back unchanged.
        listener.onDeleteComment(commentId);
    }

    @Override
    protected void onCancelled() {
        listener.onCancelDeleteComment();
    }
}

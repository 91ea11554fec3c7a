/*
 * Serves any yes/no confirmation. The title and message come from the caller through newInstance
 * and are returned as given. The buttons always read OK and Cancel, and each calls the matching
 * listener method.
 */
package com.bratavio.rabbit.app.ui.dialog;

import com.bratavio.rabbit.R;

/**
 * Asks the user to confirm a deletion, a logout or clearing the cache: a title, a message and
 * Cancel / OK.
 */
public class DeleteDialog extends TextDialog {

    /** Receives the user's answer. */
    public interface OnDeleteDialogClickListener {
        void confirmDelete();

        void cancelDelete();
    }

    private String title;
    private String message;
    private OnDeleteDialogClickListener listener;

    /**
     * Reached through DialogFactory.showDeleteDialog with a caller-chosen tag, so two
     * confirmations with different tags can be open together.
     */
    static DeleteDialog newInstance(String title, String message, OnDeleteDialogClickListener listener) {
        DeleteDialog dialog = new DeleteDialog();
        dialog.title = title;
        dialog.message = message;
        dialog.listener = listener;
        return dialog;
    }

    @Override
    protected CharSequence getTitleText() {
        return title;
    }

    @Override
    protected CharSequence getMessageText() {
        return message;
    }

    @Override
    protected CharSequence getConfirmText() {
        return getString(R.string.dialog_confirm);
    }

    @Override
    protected CharSequence getCancelText() {
        return getString(R.string.dialog_cancel);
    }

    @Override
    protected void onConfirm() {
        listener.confirmDelete();
    }

    @Override
    protected void onCancelled() {
        listener.cancelDelete();
    }
}

/*
 * Confirmation built on TextDialog: the getters supply the title, message and button texts. The
 * confirm and cancel hooks forward the answer to the listener, together with the download tag kept
 * from newInstance.
 */
package com.bratavio.rabbit.app.ui.dialog;

import com.bratavio.rabbit.R;

/**
 * Asks whether a download whose file is missing should be downloaded again.
 */
public class RestartDialog extends TextDialog {

    /** Receives the user's answer with the tag of the download concerned. */
    public interface OnRestartDialogClickListener {
        void confirmRestart(String downloadTag);

        void cancelRestart();
    }

    private String downloadTag;
    private OnRestartDialogClickListener listener;

    static RestartDialog newInstance(String downloadTag, OnRestartDialogClickListener listener) {
        RestartDialog dialog = new RestartDialog();
        dialog.downloadTag = downloadTag;
        dialog.listener = listener;
        return dialog;
    }

    @Override
    protected CharSequence getTitleText() {
        return getString(R.string.restart_dialog_title);
    }

    @Override
    protected CharSequence getMessageText() {
        return getString(R.string.restart_dialog_message);
    }

    @Override
    protected CharSequence getConfirmText() {
        return getString(R.string.restart_dialog_confirm);
    }

    @Override
    protected CharSequence getCancelText() {
        // A non-null cancel text makes TextDialog show its cancel button.
        return getString(R.string.dialog_cancel);
    }

    @Override
    protected void onConfirm() {
        // The tag is the one given to newInstance; the dialog never changes it.
        listener.confirmRestart(downloadTag);
    }

    @Override
    protected void onCancelled() {
        listener.cancelRestart();
    }
}

/*
 * Yes/no prompt on TextDialog: the getters supply its texts, and the two hooks map confirm to
 * syncCollect and any cancel to cancelSyncCollect.
 */
package com.bratavio.rabbit.app.ui.dialog;

import com.bratavio.rabbit.R;

/**
 * Asks whether the favourites kept on this device should be synced to the account.
 */
public class SyncCollectDialog extends TextDialog {

    /** Receives the user's answer. */
    public interface OnSyncCollectDialogListener {
        void syncCollect();

        void cancelSyncCollect();
    }

    private OnSyncCollectDialogListener listener;

    static SyncCollectDialog newInstance(OnSyncCollectDialogListener listener) {
        SyncCollectDialog dialog = new SyncCollectDialog();
        dialog.listener = listener;
        return dialog;
    }

    @Override
    protected CharSequence getTitleText() {
        return getString(R.string.sync_collect_dialog_title);
    }

    @Override
    protected CharSequence getMessageText() {
        return getString(R.string.sync_collect_dialog_message);
    }

    @Override
    protected CharSequence getConfirmText() {
        return getString(R.string.sync_collect_dialog_confirm);
    }

    @Override
    protected CharSequence getCancelText() {
        return getString(R.string.dialog_cancel);
    }

    @Override
    protected void onConfirm() {
        // TextDialog has already dismissed the dialog before this runs, so the listener need not
        // close it.
        listener.syncCollect();
    }

    @Override
    protected void onCancelled() {
        // Reached from the cancel button and from the back key alike, since both cancel the
        // dialog.
        listener.cancelSyncCollect();
    }
}

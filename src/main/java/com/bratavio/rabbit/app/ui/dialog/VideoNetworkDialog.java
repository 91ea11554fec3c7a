/*
 * Two-button warning built on TextDialog: its getters fill the texts, Continue confirms and calls
 * startPlayAnyway, and the cancel button or back key reach cancelPlay.
 */
package com.bratavio.rabbit.app.ui.dialog;

import com.bratavio.rabbit.R;

/**
 * Warns that playing a video off Wi-Fi uses mobile data: Cancel or Continue.
 */
public class VideoNetworkDialog extends TextDialog {

    /** Receives the user's answer. */
    public interface OnVideoNetworkDialogClickListener {
        void cancelPlay();

        void startPlayAnyway();
    }

    private OnVideoNetworkDialogClickListener listener;

    static VideoNetworkDialog newInstance(OnVideoNetworkDialogClickListener listener) {
        VideoNetworkDialog dialog = new VideoNetworkDialog();
        dialog.listener = listener;
        return dialog;
    }

    @Override
    protected CharSequence getTitleText() {
        return getString(R.string.video_network_dialog_title);
    }

    @Override
    protected CharSequence getMessageText() {
        return getString(R.string.tutu_video_play_network_tips_content);
    }

    @Override
    protected CharSequence getConfirmText() {
        // TextDialog closes the dialog before onConfirm, so startPlayAnyway is called with it
        // already dismissed.
        return getString(R.string.nav_continue);
    }

    @Override
    protected CharSequence getCancelText() {
        return getString(R.string.dialog_cancel);
    }

    @Override
    protected void onConfirm() {
        listener.startPlayAnyway();
    }

    @Override
    protected void onCancelled() {
        // Runs for every cancel path, so each close gives the caller one of the two answers.
        listener.cancelPlay();
    }
}

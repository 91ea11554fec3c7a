/*
 * Supplies only the title, message and close-button texts from string resources; layout, buttons
 * and showing are handled by TextDialog.
 */
package com.bratavio.rabbit.market.dialog;

import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.ui.dialog.TextDialog;

/**
 * "Follow us" note shown after the splash, with a close button. Show it with
 * {@link #showAllowingStateLoss}.
 */
public class FollowDialog extends TextDialog {

    @Override
    protected CharSequence getTitleText() {
        return getString(R.string.follow_dialog_title);
    }

    @Override
    protected CharSequence getMessageText() {
        return getString(R.string.follow_dialog_message);
    }

    @Override
    protected CharSequence getConfirmText() {
        return getString(R.string.dialog_close);
    }
}

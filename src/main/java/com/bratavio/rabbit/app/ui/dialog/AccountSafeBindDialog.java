/*
 * Supplies TextDialog with the bind prompt's four texts and forwards onConfirm and onCancelled to
 * the listener given in newInstance. The listener lives in a plain field and is not kept across a
 * recreation, which is why BaseDialog closes a restored copy.
 */
package com.bratavio.rabbit.app.ui.dialog;

import com.bratavio.rabbit.R;

/**
 * Tells the user to bind an email address or a mobile number before commenting.
 */
public class AccountSafeBindDialog extends TextDialog {

    /** Receives the user's answer; confirmBind opens the account safety screen. */
    public interface OnAccountSafeBindDialogClickListener {
        void confirmBind();

        void cancelBind();
    }

    private OnAccountSafeBindDialogClickListener listener;

    /**
     * Package-private, so code outside the dialog package opens this prompt through
     * DialogFactory.showAccountSafeDialog.
     */
    static AccountSafeBindDialog newInstance(OnAccountSafeBindDialogClickListener listener) {
        AccountSafeBindDialog dialog = new AccountSafeBindDialog();
        dialog.listener = listener;
        return dialog;
    }

    @Override
    protected CharSequence getTitleText() {
        return getString(R.string.account_safe_bind_dialog_title);
    }

    @Override
    protected CharSequence getMessageText() {
        return getString(R.string.account_safe_bind_dialog_message);
    }

    @Override
    protected CharSequence getConfirmText() {
        return getString(R.string.account_safe_bind_dialog_confirm);
    }

    @Override
    protected CharSequence getCancelText() {
        return getString(R.string.dialog_cancel);
    }

    @Override
    protected void onConfirm() {
        // The listener must be non-null; newInstance is the only place that sets it.
        listener.confirmBind();
    }

    @Override
    protected void onCancelled() {
        listener.cancelBind();
    }
}

/*
 * Fills TextDialog with a fixed title, a message picked by the compatible flag set in newInstance,
 * and a single confirm button; it has no listener.
 */
package com.bratavio.rabbit.app.ui.dialog;

import com.bratavio.rabbit.R;

/**
 * Says whether the app runs on this device's Android version.
 */
public class CompatibleDialog extends TextDialog {

    private boolean compatible;

    static CompatibleDialog newInstance(boolean compatible) {
        CompatibleDialog dialog = new CompatibleDialog();
        dialog.compatible = compatible;
        return dialog;
    }

    @Override
    protected CharSequence getTitleText() {
        return getString(R.string.compatible_dialog_title);
    }

    @Override
    protected CharSequence getMessageText() {
        // true shows the yes text, false shows the no text.
        return getString(compatible ? R.string.compatible_dialog_yes : R.string.compatible_dialog_no);
    }

    @Override
    protected CharSequence getConfirmText() {
        return getString(R.string.dialog_confirm);
    }
}

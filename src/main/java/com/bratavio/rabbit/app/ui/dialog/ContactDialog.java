/*
 * Fills TextDialog with a fixed title, one of two content strings chosen by the isZh flag from
 * newInstance, and a close button; it reports no answer back.
 */
package com.bratavio.rabbit.app.ui.dialog;

import com.bratavio.rabbit.R;

/**
 * Shows the addresses for contacting the market; users whose language is Chinese get the
 * Chinese-language support address.
 */
public class ContactDialog extends TextDialog {

    private boolean isZh;

    /**
     * The caller decides isZh; this class does not read the locale itself.
     */
    static ContactDialog newInstance(boolean isZh) {
        ContactDialog dialog = new ContactDialog();
        dialog.isZh = isZh;
        return dialog;
    }

    @Override
    protected CharSequence getTitleText() {
        return getString(R.string.contact_dialog_title);
    }

    @Override
    protected CharSequence getMessageText() {
        return getString(isZh ? R.string.contact_dialog_content_zh : R.string.contact_dialog_content);
    }

    @Override
    protected CharSequence getConfirmText() {
        return getString(R.string.dialog_close);
    }
}

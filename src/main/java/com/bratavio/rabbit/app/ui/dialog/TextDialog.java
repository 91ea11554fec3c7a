/*
 * Template for simple message dialogs: subclasses supply texts through the abstract getters and
 * react through onConfirm and onCancelled, while initView binds them to the layout. The two
 * outcomes stay apart because confirm dismisses, which skips onCancel, and every other close
 * cancels, which reaches onCancelled through onCancel.
 */
package com.bratavio.rabbit.app.ui.dialog;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bratavio.rabbit.R;

/**
 * Dialog with a title, an optional message, a confirm button and an optional cancel button
 * (layout tutu_dialog_text). Confirm calls {@link #onConfirm()} and closes; the cancel button,
 * the back key and a touch outside call {@link #onCancelled()}.
 */
public abstract class TextDialog extends BaseDialog {

    protected abstract CharSequence getTitleText();

    /** Message under the title; null hides it. */
    protected abstract CharSequence getMessageText();

    protected abstract CharSequence getConfirmText();

    /** Text of the cancel button; null hides the button. */
    protected CharSequence getCancelText() {
        return null;
    }

    /**
     * Both hooks are empty by default, so a subclass that needs no answer can leave them out.
     */
    protected void onConfirm() {
    }

    protected void onCancelled() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tutu_dialog_text;
    }

    @Override
    protected void initView(View root) {
        ((TextView) root.findViewById(R.id.tutu_dialog_title)).setText(getTitleText());
        setTextOrHide(root.findViewById(R.id.tutu_dialog_message), getMessageText());
        setTextOrHide(root.findViewById(R.id.tutu_dialog_cancel), getCancelText());
        TextView confirm = root.findViewById(R.id.tutu_dialog_confirm);
        confirm.setText(getConfirmText());
        // The listener is set even when getCancelText returned null; the button is then gone and
        // cannot be tapped.
        root.findViewById(R.id.tutu_dialog_cancel).setOnClickListener(v -> requireDialog().cancel());
        confirm.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            onConfirm();
        });
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        onCancelled();
    }

    /**
     * Hides only on null; an empty non-null text still leaves the view visible but blank.
     */
    private static void setTextOrHide(TextView view, CharSequence text) {
        if (text == null) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
        }
    }
}

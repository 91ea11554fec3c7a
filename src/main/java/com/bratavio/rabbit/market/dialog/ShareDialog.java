/*
 * The two callbacks are stored from the constructor, and initView wires them to the layout's
 * confirm and cancel buttons: confirm runs the copy-link action and cancel runs the second action.
 * Each click first dismisses the dialog, allowing state loss, and then invokes its callback, so
 * the action runs while the dialog is already closing.
 */
package com.bratavio.rabbit.market.dialog;

import android.view.View;

import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.ui.dialog.BaseDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Share sheet with two buttons: "Copy link" runs the first action, "Share to…" the second (the
 * share picker, where the screen offers one); both then close the dialog. Show it with {@link #showAllowingStateLoss}.
 */
public class ShareDialog extends BaseDialog {

    private final Function0<Unit> onCopyLink;
    private final Function0<Unit> onSecondAction;

    public ShareDialog(Function0<Unit> onCopyLink, Function0<Unit> onSecondAction) {
        this.onCopyLink = onCopyLink;
        this.onSecondAction = onSecondAction;
    }

    /** Used only when the system restores the dialog, which then closes itself. */
    public ShareDialog() {
        this(null, null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tutu_dialog_share;
    }

    @Override
    protected void initView(View root) {
        root.findViewById(R.id.tutu_dialog_confirm).setOnClickListener(v -> {
            dismissAllowingStateLoss();
            onCopyLink.invoke();
        });
        root.findViewById(R.id.tutu_dialog_cancel).setOnClickListener(v -> {
            dismissAllowingStateLoss();
            onSecondAction.invoke();
        });
    }
}

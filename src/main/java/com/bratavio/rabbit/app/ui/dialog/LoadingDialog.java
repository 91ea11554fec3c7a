/*
 * Progress dialog: newInstance keeps the title and the cancelable flag, and initView puts the
 * title into the inflated layout or hides it.
 */
package com.bratavio.rabbit.app.ui.dialog;

import android.view.View;
import android.widget.TextView;

import com.bratavio.rabbit.R;

/**
 * Spinner shown while a request runs, with an optional title.
 */
public class LoadingDialog extends BaseDialog {

    private String title;

    static LoadingDialog newInstance(String title, boolean cancelable) {
        LoadingDialog dialog = new LoadingDialog();
        dialog.title = title;
        // With cancelable false, the back key does not close it, so it stays until it is dismissed
        // in code.
        dialog.setCancelable(cancelable);
        return dialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tutu_dialog_loading;
    }

    @Override
    protected void initView(View root) {
        TextView titleView = root.findViewById(R.id.tutu_dialog_title);
        if (title == null) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
    }
}

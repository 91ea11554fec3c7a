/*
 * Three-button dialog for changing the profile picture. The take and pick buttons close the dialog
 * and then call the listener. The cancel button cancels the dialog, so onCancel reports
 * cancelModify on the same path as the back key.
 */
package com.bratavio.rabbit.app.ui.dialog;

import android.content.DialogInterface;
import android.view.View;

import androidx.annotation.NonNull;

import com.bratavio.rabbit.R;

/**
 * Lets the user take a new profile picture or pick one from the gallery.
 */
public class ModifyUserIconDialog extends BaseDialog {

    /** Receives the chosen action; cancelModify also on the back key or a touch outside. */
    public interface OnModifyUserIconClickListener {
        void cancelModify();

        void takePicture();

        void selectPicture();
    }

    private OnModifyUserIconClickListener listener;

    static ModifyUserIconDialog newInstance(OnModifyUserIconClickListener listener) {
        ModifyUserIconDialog dialog = new ModifyUserIconDialog();
        dialog.listener = listener;
        return dialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tutu_dialog_modify_user_icon;
    }

    @Override
    protected void initView(View root) {
        root.findViewById(R.id.tutu_dialog_take_picture).setOnClickListener(v -> {
            // Dismissing rather than cancelling means onCancel does not run, so a take or pick is
            // never also reported as cancelModify.
            dismissAllowingStateLoss();
            listener.takePicture();
        });
        root.findViewById(R.id.tutu_dialog_select_picture).setOnClickListener(v -> {
            dismissAllowingStateLoss();
            listener.selectPicture();
        });
        root.findViewById(R.id.tutu_dialog_cancel).setOnClickListener(v -> requireDialog().cancel());
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        listener.cancelModify();
    }
}

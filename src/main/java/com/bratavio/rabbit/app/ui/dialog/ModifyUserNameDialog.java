/*
 * Dialog with a text field for a new user name. OK trims the text and passes it on only when
 * something remains. Cancelling by the button or the back key goes through onCancel to
 * cancelModifyUserName.
 */
package com.bratavio.rabbit.app.ui.dialog;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.bratavio.rabbit.R;

/**
 * Asks for a new user name. OK hands on a non-blank name and leaves the dialog open until the
 * caller dismisses it once the change has succeeded.
 */
public class ModifyUserNameDialog extends BaseDialog {

    /** Receives the entered name, or the cancellation. */
    public interface OnModifyUserNameClickListener {
        void modifyUserName(String userName);

        void cancelModifyUserName();
    }

    private OnModifyUserNameClickListener listener;

    static ModifyUserNameDialog newInstance(OnModifyUserNameClickListener listener) {
        ModifyUserNameDialog dialog = new ModifyUserNameDialog();
        dialog.listener = listener;
        return dialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tutu_dialog_modify_user_name;
    }

    @Override
    protected void initView(View root) {
        EditText nameView = root.findViewById(R.id.tutu_dialog_edit);
        root.findViewById(R.id.tutu_dialog_confirm).setOnClickListener(v -> {
            // Trimming makes a name of only spaces count as empty, so "  " does nothing while "
            // Ann " is sent as "Ann". The dialog is not dismissed here either way.
            String name = nameView.getText().toString().trim();
            if (!name.isEmpty()) {
                listener.modifyUserName(name);
            }
        });
        // Cancelling the Dialog rather than dismissing it routes the button through onCancel, so
        // every cancel path reaches the listener the same way.
        root.findViewById(R.id.tutu_dialog_cancel).setOnClickListener(v -> requireDialog().cancel());
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        listener.cancelModifyUserName();
    }
}

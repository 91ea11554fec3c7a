/*
 * Single-choice dialog for the user's gender, built on ChoiceDialog. The current gender becomes
 * the checked row, and each pick goes straight to the listener.
 */
package com.bratavio.rabbit.app.ui.dialog;

import com.bratavio.rabbit.R;

/**
 * Gender choice: 0 unknown, 1 man, 2 woman, with the current one checked. Picking one hands
 * it on and leaves the dialog open until the caller dismisses it once the change has succeeded.
 */
public class ModifyUserGenderDialog extends ChoiceDialog {

    /** Receives the picked gender. */
    public interface OnModifyUserGenderClickListener {
        void modifyGender(int gender);
    }

    private OnModifyUserGenderClickListener listener;

    static ModifyUserGenderDialog newInstance(int gender, OnModifyUserGenderClickListener listener) {
        ModifyUserGenderDialog dialog = new ModifyUserGenderDialog();
        dialog.checked = gender;
        dialog.listener = listener;
        return dialog;
    }

    @Override
    protected int getTitleRes() {
        return R.string.gender;
    }

    @Override
    protected int[] getChoiceNames() {
        return new int[]{R.string.gender_unknown, R.string.gender_man, R.string.gender_woman};
    }

    @Override
    protected void onChoice(int index) {
        // Unlike the forum dialog, nothing is dismissed here. The row index is the gender value,
        // so the order in getChoiceNames fixes 0, 1 and 2.
        listener.modifyGender(index);
    }
}

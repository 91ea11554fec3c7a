/*
 * Builds a three-option radio list. initView labels the three fixed radio buttons from
 * getChoiceNames and wires each to onChoice with its index. It checks the button for checked when
 * that value is in range and makes the cancel button close the dialog. Subclasses set checked
 * before the dialog is shown.
 */
package com.bratavio.rabbit.app.ui.dialog;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bratavio.rabbit.R;

/**
 * A titled choice of three, with the current one checked; a pick goes to onChoice.
 */
abstract class ChoiceDialog extends BaseDialog {

    private static final int[] CHOICE_IDS = {R.id.tutu_dialog_choice_0, R.id.tutu_dialog_choice_1, R.id.tutu_dialog_choice_2};

    protected int checked;

    protected abstract int getTitleRes();

    /** The string resources of the three choices. */
    protected abstract int[] getChoiceNames();

    protected abstract void onChoice(int index);

    @Override
    protected int getLayoutId() {
        return R.layout.tutu_dialog_choice;
    }

    @Override
    protected void initView(View root) {
        ((TextView) root.findViewById(R.id.tutu_dialog_title)).setText(getTitleRes());
        RadioGroup group = root.findViewById(R.id.tutu_dialog_choice_group);
        for (int i = 0; i < CHOICE_IDS.length; i++) {
            // A copy of i, so each click lambda captures its own index; i itself changes and
            // cannot be captured.
            int index = i;
            RadioButton choice = root.findViewById(CHOICE_IDS[i]);
            // getChoiceNames must return at least three entries, one per button.
            choice.setText(getChoiceNames()[i]);
            choice.setOnClickListener(v -> onChoice(index));
        }
        // Values outside 0..2, for example -1, leave every button unchecked.
        if (checked >= 0 && checked < CHOICE_IDS.length) {
            group.check(CHOICE_IDS[checked]);
        }
        root.findViewById(R.id.tutu_dialog_cancel).setOnClickListener(v -> dismissAllowingStateLoss());
    }
}

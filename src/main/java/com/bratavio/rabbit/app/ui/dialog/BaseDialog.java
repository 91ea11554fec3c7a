/*
 * Sets up the shared lifecycle of every app dialog. onCreateView inflates the subclass's layout
 * without attaching it to the container and hands the root to initView. onCreate closes a copy
 * rebuilt from saved state. Subclasses keep listeners and arguments in plain fields set by their
 * factory methods, which is why a restored copy cannot work.
 */
package com.bratavio.rabbit.app.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Base of the app's dialogs: inflates {@link #getLayoutId()} and is shown allowing state loss.
 * A dialog that the system restores after its screen was recreated closes itself, because the
 * listener it reports to is gone; the screen shows it again if it still needs it.
 */
public abstract class BaseDialog extends AppCompatDialogFragment {

    /** Layout of the dialog's content. */
    protected abstract int getLayoutId();

    /** Finds the views of the inflated layout and wires them. */
    protected abstract void initView(View root);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle marks a copy the FragmentManager recreated rather than one built by a
        // factory method; its fields are empty, so it is closed at once.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutId(), container, false);
        initView(root);
        return root;
    }

    /**
     * Adds the dialog to the manager under the tag with commitAllowingStateLoss, so showing it
     * after the screen saved its state does not throw. A destroyed manager ignores it.
     */
    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }
}

/*
 * A row view inflated from a layout whose root is this class: newInstance attaches the listener,
 * setUser binds an account and changeEditor flips between normal and editing mode. The account is
 * read back from the tag, both to decide the logged-in mark and by listeners that receive the row,
 * so setUser must run before the row is used. Both paths end in updateCurrentMark, which needs the
 * tag and the editing flag set first.
 */
package com.bratavio.rabbit.app.view.account;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aizhi.android.tool.glide.ImageDisplay;
import com.aizhi.android.utils.StringUtils;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.core.ImageController;
import com.bratavio.rabbit.app.user.TutuUserManager;
import com.bratavio.rabbit.app.user.bean.TutuAccountInfo;

/**
 * One stored account on the switch-account page: icon, name, and a mark on the account now
 * logged in. Tapping the row asks to switch to it; in editing mode a remove button shows instead
 * and tapping it asks to remove the account. The account is kept as the view's tag.
 */
public class SwitchAccountView extends LinearLayout implements View.OnClickListener {

    private ImageView iconView;
    private TextView nameView;
    private View currentView;
    private View removeView;
    private OnRemoveAccountListener onRemoveAccountListener;
    /**
     * True in editing mode; it decides whether a row tap switches accounts and whether the
     * logged-in mark may show.
     */
    private boolean editor;

    public static SwitchAccountView newInstance(Context context, OnRemoveAccountListener listener) {
        // The cast holds only because the layout's root element is this class; the listener is set
        // after inflation, so onFinishInflate has already run by then.
        SwitchAccountView view = (SwitchAccountView) LayoutInflater.from(context)
                .inflate(R.layout.tutu_switch_account_item_layout, null);
        view.onRemoveAccountListener = listener;
        return view;
    }

    public SwitchAccountView(Context context) {
        this(context, null);
    }

    public SwitchAccountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        iconView = findViewById(R.id.tutu_switch_account_item_icon);
        nameView = findViewById(R.id.tutu_switch_account_item_name);
        currentView = findViewById(R.id.tutu_switch_account_item_current);
        removeView = findViewById(R.id.tutu_switch_account_item_remove);
        removeView.setOnClickListener(this);
        setOnClickListener(this);
        // The row starts out of editing mode; no tag is set yet, so the logged-in mark is hidden.
        changeEditor(false);
    }

    /**
     * Shows the account and keeps it as the tag.
     */
    public void setUser(TutuAccountInfo accountInfo) {
        setTag(accountInfo);
        // A blank name falls back to the user id.
        nameView.setText(StringUtils.isBlank(accountInfo.getTutuName()) ? accountInfo.getUserId() : accountInfo.getTutuName());
        // The default icon is set first, so a row given a new account without an icon drops the
        // old picture; when there is a remote icon, ImageController is handed a callback that
        // displays it as a circle over the default.
        iconView.setImageResource(R.drawable.tutu_switch_account_view_header_icon);
        if (!StringUtils.isBlank(accountInfo.getUserIcon())) {
            ImageController.getImageStatus(getContext(), () -> ImageDisplay.getImageDisplay()
                    .displayCircleImage(iconView, accountInfo.getUserIcon(), R.drawable.tutu_switch_account_view_header_icon));
        }
        updateCurrentMark();
    }

    /**
     * Editing mode shows the remove button and hides the logged-in mark.
     */
    public void changeEditor(boolean editor) {
        this.editor = editor;
        removeView.setVisibility(editor ? VISIBLE : GONE);
        updateCurrentMark();
    }

    private void updateCurrentMark() {
        Object tag = getTag();
        // A null tag, or a tag of another type, counts as not logged in.
        boolean current = tag instanceof TutuAccountInfo
                && TutuUserManager.getTutuUserManager().isLoginUser(((TutuAccountInfo) tag).getUserId());
        currentView.setVisibility(!editor && current ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        if (onRemoveAccountListener == null) {
            return;
        }
        if (v == removeView) {
            // The remove button is visible only in editing mode, so in practice this branch runs
            // only then; a tap on the row body while editing is ignored.
            onRemoveAccountListener.onRemove(this);
        } else if (!editor) {
            onRemoveAccountListener.onSwitchAccount(this);
        }
    }

    /**
     * Told when the user asks to remove or to switch to the row's account.
     */
    public interface OnRemoveAccountListener {
        void onRemove(SwitchAccountView switchAccountView);

        void onSwitchAccount(SwitchAccountView switchAccountView);
    }
}

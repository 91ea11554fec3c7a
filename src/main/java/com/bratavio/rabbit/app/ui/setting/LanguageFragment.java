/*
 * Lets the user pick the app language from a string-array resource. initLanguageList builds one
 * item view per entry and marks the saved position as selected. Clicking an item only moves
 * newSelectLanPosition and the highlight. On submit, if the choice differs from the saved one, the
 * fragment saves it, clears notifications and the shortcut, launches the main activity in a new
 * task, and kills the process so the app starts again.
 */
package com.bratavio.rabbit.app.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aizhi.android.tool.db.SystemShared;
import com.aizhi.android.utils.AppUtils;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.ui.basic.AbsUserFragment;
import com.bratavio.rabbit.app.ui.widget.view.LanguageItemView;
import com.bratavio.rabbit.market.activity.TutuMainActivity;
import com.bratavio.rabbit.market.notify.NotifyManager;

/**
 * 语言切换
 */
public class LanguageFragment extends AbsUserFragment implements View.OnClickListener, LanguageItemView.OnLanguageClickListener {
    private LinearLayout languageListLayout;
    /**
     * Saved language index, read during setup and compared with the pending choice on submit.
     */
    private int currentSelectLanPosition = 0;
    private TextView currentLanguageName;
    private String[] languageArray;
    /**
     * Pending choice. It starts equal to the saved index, so submitting without a click changes
     * nothing.
     */
    private int newSelectLanPosition;

    @Override
    public int getLayoutID() {
        return R.layout.tutu_language_setting_layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        findViewById(R.id.tutu_language_widget_back).setOnClickListener(this);
        findViewById(R.id.tutu_language_widget_submit).setOnClickListener(this);

        languageListLayout = (LinearLayout) findViewById(R.id.tutu_language_select_content_layout);
        currentLanguageName = (TextView) findViewById(R.id.tutu_language_current_select_lan);

        languageArray = getResources().getStringArray(R.array.tutu_language_list);
        initLanguageList();
    }

    private void initLanguageList() {
        // An index into languageArray; a value of 1 selects the second entry in the list.
        currentSelectLanPosition = AppUtils.getLanguagePosition(getContext());
        newSelectLanPosition = currentSelectLanPosition;
        // The list is cleared first so that a repeated call does not add duplicate items.
        languageListLayout.removeAllViews();
        for (int i = 0; i < languageArray.length; i++) {
            LanguageItemView itemView = LanguageItemView.newInstance(getContext());
            itemView.setLanguageName(languageArray[i]);
            itemView.setLanguagePosition(i);
            itemView.setOnLanguageClickListener(this);
            // The header shows the saved language, not the pending one.
            if (i == currentSelectLanPosition) {
                currentLanguageName.setText(languageArray[i]);
            }
            itemView.setLanguageNameSelect(i == currentSelectLanPosition);
            languageListLayout.addView(itemView);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_language_widget_back) {
            getTutuBasicActivity().onBackPressed();
        } else if (v.getId() == R.id.tutu_language_widget_submit) {
            // Submitting the language already saved does nothing and leaves the user on this
            // screen.
            if (newSelectLanPosition != currentSelectLanPosition) {
                AppUtils.saveLanguage(getContext(), newSelectLanPosition);
                // These stored values and the shortcut removal must happen before the restart,
                // because the process is killed right after.
                SystemShared.saveValue(getContext(), "show_welcome", 1);
                NotifyManager.getInstance().cancelAllNotify();
                AppUtils.DelShortcut(getContext(), getString(R.string.app_name));
                SystemShared.saveValue(getContext(), "create_shortcut", false);
                Intent restartIntent = new Intent(getContext(), TutuMainActivity.class);
                // NEW_TASK together with CLEAR_TASK starts the main activity in a fresh task and
                // removes the existing activities.
                restartIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(restartIntent);
                // The process is killed straight after the start call, so the relaunch runs in a
                // new process.
                Process.killProcess(Process.myPid());
                System.exit(0);
            }
        }
    }

    @Override
    public void onLanguageClick(int position, String languageName) {
        // Only the pending choice changes here; nothing is saved until submit.
        this.newSelectLanPosition = position;
        for (int i = 0; i < languageListLayout.getChildCount(); i++) {
            View item = languageListLayout.getChildAt(i);
            if (item instanceof LanguageItemView) {
                LanguageItemView itemView = (LanguageItemView) item;
                // Only the item whose stored position matches is highlighted, and children that
                // are not language items are skipped.
                itemView.setLanguageNameSelect(itemView.getLanguagePosition() == position);
            }
        }
    }
}

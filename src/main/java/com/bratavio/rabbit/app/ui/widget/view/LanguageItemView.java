/*
 * Builds one selectable row of a language list. It shows the name and a check mark, and it
 * remembers its position in that list. The row inflates through newInstance. onFinishInflate finds
 * its children, starts it unselected and makes the whole row clickable. A tap passes the stored
 * position and the name currently shown to the listener. Whoever builds the rows keeps track of
 * selection and calls setLanguageNameSelect.
 */
package com.bratavio.rabbit.app.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratavio.rabbit.R;

/**
 * One language of the language page: its name and a check mark when selected. Tapping the row
 * tells the listener the language's position in the language list and its name.
 */
public class LanguageItemView extends LinearLayout implements View.OnClickListener {

    private TextView nameView;
    private ImageView selectView;
    /**
     * This is 0 until setLanguagePosition is called, so rows that are never given a position all
     * report 0.
     */
    private int languagePosition;
    private OnLanguageClickListener onLanguageClickListener;

    public static LanguageItemView newInstance(Context context) {
        // The row is inflated without a parent, so whoever adds it chooses its layout parameters.
        return (LanguageItemView) LayoutInflater.from(context).inflate(R.layout.tutu_language_item_layout, null);
    }

    public LanguageItemView(Context context) {
        this(context, null);
    }

    public LanguageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        nameView = findViewById(R.id.tutu_language_item_name);
        selectView = findViewById(R.id.tutu_language_item_select);
        setOnClickListener(this);
        // Rows start unselected, which also hides the check mark.
        setLanguageNameSelect(false);
    }

    public void setLanguageName(String languageName) {
        nameView.setText(languageName);
    }

    public void setLanguagePosition(int languagePosition) {
        this.languagePosition = languagePosition;
    }

    public int getLanguagePosition() {
        return languagePosition;
    }

    /**
     * Marks the row as the selected language or not.
     */
    public void setLanguageNameSelect(boolean select) {
        // The selected state lets a selector on the name change its look.
        nameView.setSelected(select);
        // INVISIBLE keeps the check mark's space, so the name does not move when selection
        // changes.
        selectView.setVisibility(select ? VISIBLE : INVISIBLE);
    }

    public void setOnLanguageClickListener(OnLanguageClickListener onLanguageClickListener) {
        this.onLanguageClickListener = onLanguageClickListener;
    }

    @Override
    public void onClick(View v) {
        if (onLanguageClickListener != null) {
            // The name is read from the text view at tap time, so it is whatever setLanguageName
            // set last.
            onLanguageClickListener.onLanguageClick(languagePosition, nameView.getText().toString());
        }
    }

    /**
     * Told which language row was tapped.
     */
    public interface OnLanguageClickListener {
        void onLanguageClick(int position, String languageName);
    }
}

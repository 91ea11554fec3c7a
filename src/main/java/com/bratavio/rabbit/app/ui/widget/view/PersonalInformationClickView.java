/*
 * Builds a row of the personal information page on top of UserCenterClickView. It adds a title set
 * from a string resource and an arrow whose visibility shows whether the value can be changed. The
 * parent's onFinishInflate runs first, and then this class finds its own title and arrow children.
 */
package com.bratavio.rabbit.app.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bratavio.rabbit.R;

/**
 * A row of the personal information page: a title, the current value and an arrow when the value
 * can be changed. It is the user-centre row ({@link UserCenterClickView}, same child ids and
 * setContent) without an icon and with the arrow; its layout's root is this class.
 */
public class PersonalInformationClickView extends UserCenterClickView {

    private TextView titleView;
    private View entryView;

    public static PersonalInformationClickView newInstance(Context context) {
        // The layout's root element must be this class, or the cast fails.
        return (PersonalInformationClickView) LayoutInflater.from(context)
                .inflate(R.layout.tutu_personal_information_click_item_layout, null);
    }

    public PersonalInformationClickView(Context context) {
        this(context, null);
    }

    public PersonalInformationClickView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // This uses the same title id that the parent row uses.
        titleView = findViewById(R.id.tutu_user_center_click_item_name);
        entryView = findViewById(R.id.tutu_personal_information_click_item_entry);
    }

    public void setTitle(int titleRes) {
        titleView.setText(titleRes);
    }

    /**
     * Shows the arrow that tells the value can be changed.
     */
    public void setCanEntry(boolean canEntry) {
        // INVISIBLE keeps the arrow's space, so values line up whether or not a row can be
        // changed.
        entryView.setVisibility(canEntry ? VISIBLE : INVISIBLE);
    }
}

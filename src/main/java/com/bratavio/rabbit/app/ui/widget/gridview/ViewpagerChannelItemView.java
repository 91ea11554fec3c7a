package com.bratavio.rabbit.app.ui.widget.gridview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The label of one channel above a channel pager. The selected channel is shown green and bold,
 * the others grey.
 */
public class ViewpagerChannelItemView extends AppCompatTextView {

    private static final int COLOR_SELECTED = Color.parseColor("#2E7D32");
    private static final int COLOR_NORMAL = Color.parseColor("#616161");

    public ViewpagerChannelItemView(Context context) {
        this(context, null);
    }

    public ViewpagerChannelItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        // A state list uses the first entry that matches, so selected views get green and the
        // empty set, placed last, catches every other state as grey.
        setTextColor(new ColorStateList(
                new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{COLOR_SELECTED, COLOR_NORMAL}));
    }

    public static ViewpagerChannelItemView newInstance(Context context) {
        return new ViewpagerChannelItemView(context);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Weight is switched here because a ColorStateList covers only colour.
        setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
    }
}

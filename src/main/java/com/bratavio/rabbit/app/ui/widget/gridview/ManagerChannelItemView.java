/*
 * Inflated from a layout whose root is this class and used by a magic-indicator navigator as a tab
 * title. onFinishInflate finds the title and badge views once, and the navigator's select and
 * deselect calls change the title's colour.
 */
package com.bratavio.rabbit.app.ui.widget.gridview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratavio.rabbit.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * A pager tab: its title, green when selected, and a badge with a count.
 */
public class ManagerChannelItemView extends LinearLayout implements IPagerTitleView {

    private TextView titleView;
    private TextView notifyView;

    public ManagerChannelItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static ManagerChannelItemView newInstance(Context context) {
        // The cast holds only if the layout's root element is this class. With a null parent, the
        // root's layout params are left for the navigator to supply.
        return (ManagerChannelItemView) LayoutInflater.from(context).inflate(R.layout.tutu_manager_channel_item_layout, null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = findViewById(R.id.tutu_manager_channel_item_title);
        notifyView = findViewById(R.id.tutu_manager_channel_item_notify);
        // A new tab starts with its badge hidden until setNotifyNumber is called with a positive
        // count.
        setNotifyNumber(0);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Shows the count in the badge; 0 or less hides it.
     */
    public void setNotifyNumber(int count) {
        notifyView.setVisibility(count > 0 ? VISIBLE : GONE);
        notifyView.setText(String.valueOf(count));
    }

    @Override
    public void onSelected(int index, int totalCount) {
        // The same green for selected and grey for the rest as ViewpagerChannelItemView uses.
        titleView.setTextColor(Color.parseColor("#2E7D32"));
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        titleView.setTextColor(Color.parseColor("#616161"));
    }
}

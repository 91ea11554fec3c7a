/*
 * Shows one row with an icon, a name, optional grey secondary text and a notification indicator,
 * built by inflating a layout whose root is this class. onFinishInflate looks up the four child
 * views and starts with the content and indicator hidden. The setters then fill the views, so they
 * work only after inflation has finished.
 */
package com.bratavio.rabbit.app.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aizhi.android.utils.StringUtils;
import com.bratavio.rabbit.R;

public class UserCenterClickView extends RelativeLayout {

    private ImageView itemIconView;
    private TextView itemNameView,contentView,notifyView;
    /**
     * The cast requires the layout's root element to be this class; with a null parent, the root's
     * XML layout params are not applied.
     */
    public static UserCenterClickView newInstance(Context context){
        return (UserCenterClickView) LayoutInflater.from(context).inflate(R.layout.tutu_user_center_click_item_layout,null);
    }

    public UserCenterClickView(Context context) {
        this(context,null);
    }

    public UserCenterClickView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public UserCenterClickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        itemIconView = findViewById(R.id.tutu_user_center_click_item_icon);
        itemNameView = findViewById(R.id.tutu_user_center_click_item_name);
        contentView = findViewById(R.id.tutu_user_center_click_item_content);
        notifyView = findViewById(R.id.tutu_user_center_click_item_notify);

        // Content stays hidden until setContent receives non-blank text.
        contentView.setVisibility(GONE);

        // A count of 0 hides the indicator at start.
        setNotifyNumber(0);
    }

    public void setClickView(int iconId,int nameId){
        itemIconView.setImageResource(iconId);
        itemNameView.setText(nameId);
    }

    public void setContent(String content){
        setContent(content,0);
    }

    /**
     * A color of 0 selects the default grey 0xff999999. The color is applied even to blank
     * content, which leaves the visibility and any earlier text as they were, so shown content
     * stays visible.
     */
    public void setContent(String content,int color){
        int textColor = 0xff999999;
        if (color != 0 ){
            textColor = color;
        }
        contentView.setTextColor(textColor);
        if (!StringUtils.isBlank(content)){
            contentView.setVisibility(VISIBLE);
            contentView.setText(content);
        }
    }

    /**
     * Only visibility changes: any positive count shows the indicator, and the number itself is
     * not displayed.
     */
    public void setNotifyNumber(int count){
        notifyView.setVisibility(count > 0 ? VISIBLE : GONE);
    }
}

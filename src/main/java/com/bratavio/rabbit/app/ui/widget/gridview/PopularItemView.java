/*
 * Binds one ListAppBean to an inflated cell. The name is shown at once with a default icon in
 * place, and a rounded remote icon is asked for only when image loading is on and the icon URL is
 * not blank.
 */
package com.bratavio.rabbit.app.ui.widget.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aizhi.android.common.TutuConstants;
import com.aizhi.android.tool.glide.ImageDisplay;
import com.aizhi.android.utils.StringUtils;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.common.bean.ListAppBean;
import com.bratavio.rabbit.app.core.ImageController;

/**
 * A grid cell for one popular app: its icon over its name. The cell carries the app as its tag,
 * which a click handler reads to open the app.
 */
public class PopularItemView extends LinearLayout {

    private ImageView iconView;
    private TextView nameView;

    public PopularItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static PopularItemView newInstance(Context context) {
        return (PopularItemView) LayoutInflater.from(context).inflate(R.layout.tutu_popular_item_layout, null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        iconView = findViewById(R.id.tutu_channel_item_icon);
        nameView = findViewById(R.id.tutu_channel_item_name);
    }

    /**
     * Shows the app and keeps it as the cell's tag.
     */
    public void setPopularAppModel(ListAppBean appBean) {
        // Set before anything else, so the tag already holds this app whatever happens to the
        // image load.
        setTag(appBean);
        nameView.setText(appBean.getAppName());
        // Resetting to the default icon first stops a reused cell from showing the previous app's
        // icon while, or instead of, the new one loading.
        iconView.setImageResource(R.mipmap.list_default_icon);
        final String iconUrl = appBean.getIconCover();
        if (TutuConstants.isLoadImage(getContext()) && !StringUtils.isBlank(iconUrl)) {
            // Read outside the lambda so the callback captures a plain pixel value.
            final int radius = getResources().getDimensionPixelSize(R.dimen.tutu_list_item_icon_round);
            // The load is handed to ImageController.getImageStatus as a callback, so whether and
            // when it runs depends on that call.
            ImageController.getImageStatus(getContext(), () ->
                    ImageDisplay.getImageDisplay().displayRoundImage(iconView, radius, iconUrl, R.mipmap.list_default_icon));
        }
    }
}

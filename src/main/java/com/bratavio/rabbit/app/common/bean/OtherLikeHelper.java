/*
 * Reuses the inherited app fields and changes only how the item looks: a small tile with a rounded
 * icon, the name and the score. No JSON parsing or click handling is defined here.
 */
package com.bratavio.rabbit.app.common.bean;

import android.widget.ImageView;

import com.aizhi.android.tool.glide.ImageDisplay;
import com.aizhi.android.utils.StringUtils;
import com.aizhi.recylerview.adapter.base.ViewHolder;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.core.ImageController;

/**
 * An app of the same category in the detail page's "you may also like" strip: icon, name and
 * score. A tap opens that app's detail.
 */
public class OtherLikeHelper extends ListAppBean {

    public OtherLikeHelper() {
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_app_detail_other_like_item_layout;
    }

    @Override
    public void onBind(ViewHolder holder) {
        final ImageView iconView = holder.getView(R.id.tutu_app_detail_other_like_item_icon);
        // The placeholder goes in first, so a recycled tile shows the default until the new icon
        // arrives and keeps it when the URL is blank.
        iconView.setImageResource(R.mipmap.list_default_icon);
        if (!StringUtils.isBlank(getIconCover())) {
            // The corner radius is the fixed value 12, not a dimension resource as in the gallery
            // cells.
            ImageController.getImageStatus(holder.mContext, () -> ImageDisplay.getImageDisplay()
                    .displayRoundImage(iconView, 12, getIconCover(), R.mipmap.list_default_icon));
        }
        holder.setText(R.id.tutu_app_detail_other_like_item_name, getAppName());
        holder.setText(R.id.tutu_app_detail_other_like_item_score, getScore());
    }
}

/*
 * Binds one app entry of the horizontal home section: its name, a rounded icon, and a tap on the
 * whole item that opens the app detail screen. Unlike the grid entry, it has no download button.
 */
package com.bratavio.rabbit.app.common.bean;

import android.view.View;
import android.widget.ImageView;

import com.aizhi.android.common.TutuConstants;
import com.aizhi.android.tool.glide.ImageDisplay;
import com.aizhi.android.utils.StringUtils;
import com.aizhi.recylerview.adapter.IMulTypeHelper;
import com.aizhi.recylerview.adapter.base.ViewHolder;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.core.ImageController;
import com.bratavio.rabbit.market.activity.TutuAppDetailActivity;

public class HomeInsertList2Helper extends ListAppBean implements IMulTypeHelper {

    @Override
    public void onBind(final ViewHolder holder) {
        holder.setText(R.id.tv_item_home_insert_app, getAppName());
        final ImageView imageView = holder.getView(R.id.iv_item_home_insert_app);
        // The icon is loaded only when the image-loading setting allows it and a cover URL exists;
        // otherwise the default icon is set directly, which also replaces any icon left in a
        // recycled view.
        if (TutuConstants.isLoadImage(holder.getConvertView().getContext()) && !StringUtils.isBlank(getIconCover())) {
            // The corner radius comes from a dimension resource in pixels, and the load is started
            // through ImageController.getImageStatus rather than called directly.
            final int radiusSize = holder.getConvertView().getContext().getResources().getDimensionPixelSize(R.dimen.tutu_list_item_icon_round);
            ImageController.getImageStatus(holder.mContext, () ->
                    ImageDisplay.getImageDisplay().displayAutoSizeRoundImage(imageView, radiusSize, 15, getIconCover(), R.mipmap.list_default_icon));
        } else {
            imageView.setImageResource(R.mipmap.list_default_icon);
        }
        // The listener is on the whole item view, so a tap anywhere on it opens the detail screen.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TutuAppDetailActivity.startAppDetailActivity(holder.mContext, HomeInsertList2Helper.this);
            }
        });
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_item_home_insert_app;
    }
}

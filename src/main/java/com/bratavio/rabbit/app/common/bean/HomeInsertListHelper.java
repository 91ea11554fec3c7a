/*
 * Binds one app entry of the home grid section: its name, a rounded icon, a download button, and a
 * tap on the whole item that opens the detail screen. The inherited activity field must be set
 * before binding, because it is handed to the download view; the grid section sets it on every
 * item before giving them to its adapter.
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
import com.bratavio.rabbit.app.view.downloadview.InsertDownloadView;
import com.bratavio.rabbit.market.activity.TutuAppDetailActivity;

public class HomeInsertListHelper extends ListAppBean implements IMulTypeHelper {

    @Override
    public void onBind(final ViewHolder holder) {
        holder.setText(R.id.tv_item_home_insert_app, getAppName());
        final ImageView imageView = holder.getView(R.id.iv_item_home_insert_app);
        // The icon is loaded only when the image-loading setting allows it and a cover URL exists;
        // otherwise the default icon is set directly, so a recycled view never keeps another app's
        // icon.
        if (TutuConstants.isLoadImage(holder.getConvertView().getContext()) && !StringUtils.isBlank(getIconCover())) {
            final int radiusSize = holder.getConvertView().getContext().getResources().getDimensionPixelSize(R.dimen.tutu_list_item_icon_round);
            ImageController.getImageStatus(holder.mContext, () ->
                    ImageDisplay.getImageDisplay().displayAutoSizeRoundImage(imageView, radiusSize, 15, getIconCover(), R.mipmap.list_default_icon));
        } else {
            imageView.setImageResource(R.mipmap.list_default_icon);
        }
        InsertDownloadView insertDownloadView = holder.getView(R.id.dv_item_home_insert_app);
        // The recycled download view is given the activity and tagged with this item before
        // resetStatus runs.
        insertDownloadView.setActivity(activity);
        insertDownloadView.setTag(this);
        insertDownloadView.resetStatus();
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TutuAppDetailActivity.startAppDetailActivity(holder.mContext, HomeInsertListHelper.this);
            }
        });
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_item_home_insert;
    }
}

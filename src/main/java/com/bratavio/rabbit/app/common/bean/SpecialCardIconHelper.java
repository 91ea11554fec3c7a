/*
 * Holds one app's id and icon URL for a special's card gallery, both set by the caller, and draws
 * the icon with rounded corners. onBind uses only the URL; the id is simply stored and exposed
 * through getAppId.
 */
package com.bratavio.rabbit.app.common.bean;

import android.widget.ImageView;

import com.aizhi.android.tool.glide.ImageDisplay;
import com.aizhi.android.utils.StringUtils;
import com.aizhi.recylerview.adapter.IMulTypeHelper;
import com.aizhi.recylerview.adapter.base.ViewHolder;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.core.ImageController;

/**
 * The icon of one app in the card gallery of a special's detail screen.
 */
public class SpecialCardIconHelper implements IMulTypeHelper {

    private String appId;
    private String iconUrl;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_special_card_icon_item_layout;
    }

    /**
     * A blank icon URL shows the default list icon.
     */
    @Override
    public void onBind(ViewHolder holder) {
        ImageView iconView = holder.getView(R.id.tutu_special_card_icon_item_icon);
        // The default icon goes in first, so a recycled cell never shows the previous app's icon
        // and a blank URL keeps the default.
        iconView.setImageResource(R.mipmap.list_default_icon);
        if (!StringUtils.isBlank(getIconUrl())) {
            // The radius is read in pixels from a dimension resource before the lambda, so the
            // loader receives a fixed value.
            int round = holder.mContext.getResources().getDimensionPixelOffset(R.dimen.tutu_list_item_icon_round);
            ImageController.getImageStatus(holder.mContext, () -> ImageDisplay.getImageDisplay()
                    .displayRoundImage(iconView, round, getIconUrl(), R.mipmap.list_default_icon));
        }
    }
}

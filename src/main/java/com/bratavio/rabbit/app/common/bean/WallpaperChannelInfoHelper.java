/*
 * One wallpaper channel in the horizontal channel row. formatJson takes its id and icon from JSON,
 * and onBind draws the icon as a rounded image. WallpaperChannelHelper reads the id when the item
 * is clicked.
 */
package com.bratavio.rabbit.app.common.bean;

import android.widget.ImageView;

import com.aizhi.android.common.TutuConstants;
import com.aizhi.android.tool.glide.ImageDisplay;
import com.aizhi.android.utils.StringUtils;
import com.aizhi.recylerview.adapter.IMulTypeHelper;
import com.aizhi.recylerview.adapter.base.ViewHolder;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.core.ImageController;

import org.json.JSONObject;

/**
 * 壁纸频道项
 */
public class WallpaperChannelInfoHelper implements IMulTypeHelper {

    private String wallpaperChannelId;
    private String wallpaperChannelIcon;

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_wallpaper_landscape_channel_item_layout;
    }


    public void setWallpaperChannelId(String wallpaperChannelId) {
        this.wallpaperChannelId = wallpaperChannelId;
    }

    public String getWallpaperChannelId() {
        return wallpaperChannelId;
    }

    public void setWallpaperChannelIcon(String wallpaperChannelIcon) {
        this.wallpaperChannelIcon = wallpaperChannelIcon;
    }

    public String getWallpaperChannelIcon() {
        return wallpaperChannelIcon;
    }


    /**
     * For a null object it returns false and leaves the fields unchanged. Otherwise it reads
     * specialId and specialIcon, each becoming "" when its key is missing, and returns true.
     */
    public boolean formatJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            setWallpaperChannelId(jsonObject.optString("specialId"));
            setWallpaperChannelIcon(jsonObject.optString("specialIcon"));
            return true;
        }
        return false;
    }


    @Override
    public void onBind(ViewHolder holder) {
        // The icon loads only when TutuConstants.isLoadImage allows it and the URL is not empty.
        // Otherwise the image view is not touched.
        if (TutuConstants.isLoadImage(holder.getConvertView().getContext())) {
            if (!StringUtils.isEmpty(getWallpaperChannelIcon())) {
                ImageView imageView = holder.getView(R.id.tutu_wallpaper_channel_item_icon);
                ImageController.getImageStatus(holder.mContext, () ->
                        ImageDisplay.getImageDisplay().displayRoundImage(imageView, 22, getWallpaperChannelIcon(), 0));
            }
        }
    }
}

/*
 * Represents one wallpaper for two different adapters. As an IMulTypeHelper it draws a grid
 * thumbnail, and as an IAdapterHelper it draws the full image on a detail page with a progress
 * indicator. formatJson takes the id and image path from JSON, and the same path feeds both binds.
 * Parcelable support writes the id, then the icon, and reads them back in that order.
 */
package com.bratavio.rabbit.app.common.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

import com.aizhi.android.common.TutuConstants;
import com.aizhi.android.tool.glide.ImageDisplay;
import com.aizhi.android.utils.StringUtils;
import com.aizhi.recylerview.adapter.IMulTypeHelper;
import com.aizhi.recylerview.adapter.base.ViewHolder;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.core.ImageController;
import com.tutu.banner.adapter.AdapterHolder;
import com.tutu.banner.adapter.IAdapterHelper;

import org.json.JSONObject;

public class WallpaperItemHelper implements IMulTypeHelper, Parcelable, IAdapterHelper {

    public static final Creator<WallpaperItemHelper> CREATOR = new Creator<WallpaperItemHelper>() {
        @Override
        public WallpaperItemHelper createFromParcel(Parcel source) {
            return new WallpaperItemHelper(source);
        }

        @Override
        public WallpaperItemHelper[] newArray(int size) {
            return new WallpaperItemHelper[size];
        }
    };
    private String wallpaperId;
    private String wallpaperIcon;

    public WallpaperItemHelper() {

    }

    protected WallpaperItemHelper(Parcel in) {
        wallpaperId = in.readString();
        wallpaperIcon = in.readString();
    }

    public void setWallpaperId(String wallpaperId) {
        this.wallpaperId = wallpaperId;
    }

    public String getWallpaperId() {
        return wallpaperId;
    }

    public void setWallpaperIcon(String wallpaperIcon) {
        this.wallpaperIcon = wallpaperIcon;
    }

    public String getWallpaperIcon() {
        return wallpaperIcon;
    }

    /**
     * A null object changes nothing, and a missing key gives "". The image path comes from the
     * filepath key.
     */
    public void formatJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            setWallpaperId(jsonObject.optString("id"));
            setWallpaperIcon(jsonObject.optString("filepath"));
        }
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_wallpaper_grid_item_layout;
    }


    @Override
    public void onBind(ViewHolder holder) {
        // The grid thumbnail loads only when TutuConstants.isLoadImage allows it and the path is
        // not empty. Otherwise the image view is not touched.
        if (TutuConstants.isLoadImage(holder.getConvertView().getContext())) {
            if (!StringUtils.isEmpty(getWallpaperIcon())) {
                ImageView imageView = holder.getView(R.id.tutu_wallpaper_list_item_ic);
                ImageController.getImageStatus(holder.mContext, () ->
                        ImageDisplay.getImageDisplay().displayImage(imageView, getWallpaperIcon(), 0));
            }
        }
    }


    /**
     * The detail layout id serves as the item type for the IAdapterHelper adapter, separate from
     * the grid layout returned by getItemLayoutId.
     */
    @Override
    public int getItemType() {
        return R.layout.tutu_wallpaper_detail_item_layout;
    }

    @Override
    public void onBind(AdapterHolder holder) {
        // Registers a click on the image with the holder on each bind. The progress view is hidden
        // once the load either fails or succeeds. A blank path starts no load, so the progress
        // view keeps whatever visibility it already had. This bind does not check
        // TutuConstants.isLoadImage.
        ImageView imageView = holder.getView(R.id.tutu_wallpaper_detail_item_image);
        holder.setOnClickListener(R.id.tutu_wallpaper_detail_item_image);
        if (!StringUtils.isBlank(getWallpaperIcon())) {
            ImageController.getImageStatus(holder.mContext, () ->
                    ImageDisplay.getImageDisplay().displayOriginalImage(imageView, getWallpaperIcon(), new ImageDisplay.ImageDisplayListener() {
                        @Override
                        public void onLoadFailed() {
                            holder.setVisible(R.id.tutu_wallpaper_detail_item_progress, false);
                        }

                        @Override
                        public void onResourceReady() {
                            holder.setVisible(R.id.tutu_wallpaper_detail_item_progress, false);
                        }
                    }));
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(wallpaperId);
        dest.writeString(wallpaperIcon);
    }
}

/*
 * Models one app screenshot and binds it in two different adapters. As an IMulTypeHelper, it picks
 * a horizontal or vertical row layout from the stored width and height and loads a rounded
 * thumbnail. As an IAdapterHelper, it fills a full pager page and reports taps. It is Parcelable,
 * so the list of shots can be passed to the pager screen intact.
 */
package com.bratavio.rabbit.app.common.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

import com.aizhi.android.tool.glide.ImageDisplay;
import com.aizhi.android.utils.StringUtils;
import com.aizhi.recylerview.adapter.IMulTypeHelper;
import com.aizhi.recylerview.adapter.base.ViewHolder;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.core.ImageController;
import com.tutu.banner.adapter.AdapterHolder;
import com.tutu.banner.adapter.IAdapterHelper;

import org.json.JSONObject;

/**
 * One screenshot of an app. In the detail page's strip it is a thumbnail whose row shape follows
 * the picture (wider than high: the horizontal row, else the vertical one); in the full-screen
 * pager it is a whole page that closes the pager when tapped.
 */
public class AppInfoScreenShotHelper implements IAdapterHelper, IMulTypeHelper, Parcelable {

    /**
     * Rebuilds a shot through the Parcel constructor, which reads the fields in the order
     * writeToParcel wrote them.
     */
    public static final Creator<AppInfoScreenShotHelper> CREATOR = new Creator<AppInfoScreenShotHelper>() {
        @Override
        public AppInfoScreenShotHelper createFromParcel(Parcel in) {
            return new AppInfoScreenShotHelper(in);
        }

        @Override
        public AppInfoScreenShotHelper[] newArray(int size) {
            return new AppInfoScreenShotHelper[size];
        }
    };

    private String imageUrl = "";
    private int width;
    private int height;

    public AppInfoScreenShotHelper() {
    }

    /**
     * The read order (url, width, height) must match writeToParcel exactly. Reordering either side
     * would put the wrong values into the fields.
     */
    protected AppInfoScreenShotHelper(Parcel in) {
        imageUrl = in.readString();
        width = in.readInt();
        height = in.readInt();
    }

    /**
     * Reads one screenshot object: its address and its size in pixels.
     */
    public void formatJson(JSONObject json) {
        if (json != null) {
            // The address comes from the "url" key.
            imageUrl = json.optString("url");
            // optInt gives 0 for a missing or non-numeric size. With both sides 0, the shot counts
            // as not horizontal.
            width = json.optInt("width");
            height = json.optInt("height");
        }
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * True when the picture is wider than high; a picture of unknown size counts as upright.
     */
    public boolean isHorizontal() {
        // Examples: 1280×720 gives true and 720×1280 gives false. Equal sides give false, so a
        // square shot gets the vertical layout.
        return width > height;
    }

    @Override
    public int getItemLayoutId() {
        // The layout is chosen per item, so one strip can hold both shapes as separate view types.
        return isHorizontal() ? R.layout.tutu_app_info_horizontal_shot_detail_item_layout
                : R.layout.tutu_app_info_vertical_shot_detail_item_layout;
    }

    @Override
    public void onBind(ViewHolder holder) {
        final ImageView imageView = holder.getView(R.id.tutu_app_info_shot_image);
        // The placeholder is reset before loading, so a recycled thumbnail never shows a previous
        // shot.
        imageView.setImageResource(R.drawable.tutu_app_shot_placeholder);
        if (!StringUtils.isBlank(imageUrl)) {
            // The strip thumbnail is rounded with radius 8 and goes through
            // ImageController.getImageStatus like the other image loads.
            ImageController.getImageStatus(holder.mContext, () -> ImageDisplay.getImageDisplay()
                    .displayRoundImage(imageView, 8, imageUrl, R.drawable.tutu_app_shot_placeholder));
        }
    }

    @Override
    public int getItemType() {
        // The pager uses this layout id as the page type.
        return R.layout.tutu_app_screen_shot_item_layout;
    }

    @Override
    public void onBind(AdapterHolder holder) {
        // Unlike the strip, the page image is not reset first. The placeholder is only passed to
        // displayImage, and the picture is loaded unrounded to fill the page.
        final ImageView imageView = holder.getView(R.id.tutu_app_screen_shot_item);
        if (!StringUtils.isBlank(imageUrl)) {
            ImageController.getImageStatus(holder.mContext, () -> ImageDisplay.getImageDisplay()
                    .displayImage(imageView, imageUrl, R.drawable.tutu_app_shot_placeholder));
        }
        // The image view is registered with the holder for clicks, so the pager's listener
        // receives the tap.
        holder.setOnClickListener(R.id.tutu_app_screen_shot_item);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must stay in step with the Parcel constructor.
        dest.writeString(imageUrl);
        dest.writeInt(width);
        dest.writeInt(height);
    }
}

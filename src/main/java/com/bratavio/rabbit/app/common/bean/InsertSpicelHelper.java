/*
 * Parses into a special card through Gson and binds it. onBind writes the title, description and
 * app count, and loads the special's picture and up to four app icons when image loading is on. It
 * also sets a tap that opens the special's detail screen with this helper and the cover view. The
 * activity is not read from JSON and must be set through setActivity, or the tap does nothing.
 */
package com.bratavio.rabbit.app.common.bean;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.aizhi.android.common.TutuConstants;
import com.aizhi.android.tool.glide.ImageDisplay;
import com.aizhi.android.utils.StringUtils;
import com.aizhi.recylerview.adapter.IMulTypeHelper;
import com.aizhi.recylerview.adapter.base.ViewHolder;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.core.ImageController;
import com.bratavio.rabbit.market.activity.TutuAppSpecialDetailActivity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A special (collection) card inserted into the home list: one entry of getSpecialShow's dataList,
 * read with Gson from the exposed fields of SpecialInfoBean plus the first apps of the special.
 * It shows the special's picture, title, description and app icons; a tap opens the special.
 */
public class InsertSpicelHelper extends SpecialInfoBean implements IMulTypeHelper {

    /** Icon cells of the card, in order. */
    private static final int[] APP_ICON_IDS = {
            R.id.tutu_insert_special_app_icon_1, R.id.tutu_insert_special_app_icon_2,
            R.id.tutu_insert_special_app_icon_3, R.id.tutu_insert_special_app_icon_4};

    /**
     * Filled by Gson from the special's "appList"; getAppList replaces a null with an empty list.
     */
    @Expose
    @SerializedName("appList")
    private List<ListAppBean> appList = new ArrayList<>();

    private Activity activity;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * The first apps of the special, as sent; empty when the answer has none.
     */
    public List<ListAppBean> getAppList() {
        if (appList == null) {
            appList = new ArrayList<>();
        }
        return appList;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_insert_special_item_layout;
    }

    @Override
    public void onBind(ViewHolder holder) {
        holder.setText(R.id.tutu_insert_special_title, getTitle());
        holder.setText(R.id.tutu_insert_special_desc, getDesc());
        // An appCount of "12" shows "12" followed by the resource suffix; a blank count shows
        // nothing.
        holder.setText(R.id.tutu_insert_special_app_count,
                StringUtils.isBlank(getAppCount()) ? "" : getAppCount() + holder.mContext.getString(R.string.tutu_spacial_app_count));
        final ImageView coverView = holder.getView(R.id.tutu_insert_special_cover);
        // Reset to the placeholder before loading so a reused holder does not show the previous
        // special's picture.
        coverView.setImageResource(R.mipmap.list_default_icon);
        // Read once per bind and then used for the cover and for every icon.
        final boolean loadImage = TutuConstants.isLoadImage(holder.mContext);
        final int radius = holder.mContext.getResources().getDimensionPixelSize(R.dimen.tutu_list_item_icon_round);
        if (loadImage && !StringUtils.isBlank(getDetailIcon())) {
            ImageController.getImageStatus(holder.mContext, () ->
                    ImageDisplay.getImageDisplay().displayRoundImage(coverView, radius, getDetailIcon(), R.mipmap.list_default_icon));
        }
        List<ListAppBean> apps = getAppList();
        // Four cells at most. With two apps, cells one and two show icons and cells three and four
        // are hidden; apps beyond the fourth are never shown.
        for (int i = 0; i < APP_ICON_IDS.length; i++) {
            final ImageView iconView = holder.getView(APP_ICON_IDS[i]);
            if (i < apps.size()) {
                iconView.setVisibility(View.VISIBLE);
                // Each shown icon starts from the placeholder, so a blank icon URL or disabled
                // loading leaves it showing the default.
                iconView.setImageResource(R.mipmap.list_default_icon);
                final String iconUrl = apps.get(i).getIconCover();
                if (loadImage && !StringUtils.isBlank(iconUrl)) {
                    ImageController.getImageStatus(holder.mContext, () ->
                            ImageDisplay.getImageDisplay().displayRoundImage(iconView, radius, iconUrl, R.mipmap.list_default_icon));
                }
            } else {
                iconView.setVisibility(View.GONE);
            }
        }
        holder.getConvertView().setOnClickListener(v -> {
            // Needs both the host activity and a non-blank special id; without either the tap is
            // ignored.
            if (activity != null && !StringUtils.isBlank(getSpacialId())) {
                TutuAppSpecialDetailActivity.startSpecialDetailActivity(activity, coverView, InsertSpicelHelper.this);
            }
        });
    }
}

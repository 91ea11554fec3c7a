/*
 * Parses one category entry and binds it to a grid cell with a name and a rounded icon. onBind
 * puts this helper on the holder as its tag before anything else, so the click handling can read
 * the category id. The icon loads only when image loading is allowed and an address is present.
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
 * One category of games or apps: its icon and name in a grid cell. The row's holder carries the
 * helper as its tag, so a tap opens the category's app list (TutuListAppActivity, code_category).
 */
public class ClassifyItemHelper implements IMulTypeHelper {

    /**
     * The fields are null until formatJson receives a non-null object; a missing key then reads as
     * an empty string.
     */
    private String classifyId;
    private String classifyName;
    private String classifyIcon;

    /**
     * Reads one entry of a category list.
     */
    public void formatJson(JSONObject json) {
        if (json != null) {
            classifyId = json.optString("classifyId");
            classifyName = json.optString("classifyName");
            classifyIcon = json.optString("classifyIcon");
        }
    }

    public String getClassifyId() {
        return classifyId;
    }

    public String getClassifyName() {
        return classifyName;
    }

    public String getClassifyIcon() {
        return classifyIcon;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_classify_list_item_layout;
    }

    @Override
    public void onBind(ViewHolder holder) {
        // The tag is set on every bind, so a recycled cell always points at its current category.
        holder.setTag(this);
        holder.setText(R.id.tutu_classify_item_name, classifyName);
        final ImageView iconView = holder.getView(R.id.tutu_classify_item_icon);
        // The default icon is set first. It is what shows when image loading is off or the icon is
        // blank.
        iconView.setImageResource(R.mipmap.list_default_icon);
        if (TutuConstants.isLoadImage(holder.mContext) && !StringUtils.isBlank(classifyIcon)) {
            // The radius is read from a dimension resource in pixels and is the same one the
            // carousel adverts use.
            final int radius = holder.mContext.getResources().getDimensionPixelSize(R.dimen.tutu_list_item_icon_round);
            ImageController.getImageStatus(holder.mContext, () ->
                    ImageDisplay.getImageDisplay().displayRoundImage(iconView, radius, classifyIcon, R.mipmap.list_default_icon));
        }
    }
}

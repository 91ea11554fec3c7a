/*
 * Supplies one welcome-page item to a banner adapter. The layout id serves as the item type, and
 * onBind shows the stored drawable resource.
 */
package com.bratavio.rabbit.app.common.bean;

import com.bratavio.rabbit.R;
import com.tutu.banner.adapter.AdapterHolder;
import com.tutu.banner.adapter.IAdapterHelper;

/**
 * 欢迎页面
 */
public class WelcomePagerHelper implements IAdapterHelper {

    private int imageResId;

    public WelcomePagerHelper() {

    }

    public WelcomePagerHelper(int imageResId) {
        this.imageResId = imageResId;
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }

    public int getImageResId() {
        return imageResId;
    }

    @Override
    public int getItemType() {
        return R.layout.tutu_app_welcome_item_layout;
    }

    @Override
    public void onBind(AdapterHolder holder) {
        // Zero, the default from the no-argument constructor, skips the call and leaves the view's
        // existing image in place.
        if (getImageResId() > 0) {
            holder.setImageResource(R.id.tutu_welcome_item_view, getImageResId());
        }
    }
}

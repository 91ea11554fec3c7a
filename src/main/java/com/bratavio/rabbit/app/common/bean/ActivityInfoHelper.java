/*
 * Binds a fixed notice card into a list row. It holds no data, so every instance renders
 * identically.
 */
package com.bratavio.rabbit.app.common.bean;

import com.aizhi.recylerview.adapter.IMulTypeHelper;
import com.aizhi.recylerview.adapter.base.ViewHolder;
import com.bratavio.rabbit.R;

/**
 * A card of the (legacy) activities page. The page has no activity data to show, so every card
 * is the same notice that no activity is running, taken from the card's layout and strings.
 */
public class ActivityInfoHelper implements IMulTypeHelper {

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_activity_info_item_layout;
    }

    @Override
    public void onBind(ViewHolder holder) {
        // Both texts are set from string resources on every bind, so a reused holder always shows
        // the notice.
        holder.setText(R.id.tutu_activity_info_title, holder.mContext.getString(R.string.tutu_activity_info_title));
        holder.setText(R.id.tutu_activity_info_desc, holder.mContext.getString(R.string.tutu_activity_info_desc));
    }
}

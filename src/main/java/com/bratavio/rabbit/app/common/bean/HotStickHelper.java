/*
 * Binds a forum post row that puts an essence tag and a pinned tag before the title when the
 * post's digest and display-order values are positive. The tag container is cleared on each bind,
 * so tags from a recycled row do not pile up.
 */
package com.bratavio.rabbit.app.common.bean;

import android.widget.LinearLayout;

import com.aizhi.recylerview.adapter.base.ViewHolder;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.common.ForumPostListHelper;

public class HotStickHelper extends ForumPostListHelper {

    @Override
    public void onBind(ViewHolder holder) {

        LinearLayout titleLayout = (LinearLayout) holder.getView(R.id.tutu_forum_plate_hot_stick_title_layout);
        titleLayout.removeAllViews();
        int digest = 0, display = 0;
        // Any value that does not parse as an integer, null and blank included, counts as 0, so no
        // tag is shown for it.
        try {
            digest = Integer.parseInt(getDigest());
        }catch (Exception e){
            digest = 0;
        }
        try {
            display = Integer.parseInt(getDisplayOrder());
        }catch (Exception e){
            display = 0;
        }

        // Both tags are inserted at index 0, so a post with both shows the pinned tag first and
        // the essence tag after it.
        if(digest > 0){ //精华
            titleLayout.addView(createEssentialTagView(holder.getConvertView().getContext()), 0);
        }
        if(display > 0){ //置顶
            titleLayout.addView(createStickTagView(holder.getConvertView().getContext()), 0);
        }
        holder.setText(R.id.tutu_forum_plate_hot_stick_title, getTitle());
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_forum_hot_stick_item_layout;
    }
}

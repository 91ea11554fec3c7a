/*
 * Binds a section header whose text is a string resource, set through setTitleResId before the row
 * is bound.
 */
package com.bratavio.rabbit.app.common.bean;

import android.widget.TextView;

import com.aizhi.recylerview.adapter.IMulTypeHelper;
import com.aizhi.recylerview.adapter.base.ViewHolder;
import com.bratavio.rabbit.R;

/**
 * Section header row of the forum lists, such as "New posts" or "Pinned".
 */
public class ForumListTitleHelper implements IMulTypeHelper {

    private int titleResId;

    /** The string resource shown as the section title. */
    public void setTitleResId(int titleResId) {
        this.titleResId = titleResId;
    }

    public int getTitleResId() {
        return titleResId;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_forum_list_title_item_layout;
    }

    @Override
    public void onBind(ViewHolder holder) {
        TextView titleView = holder.getView(R.id.tutu_forum_list_title_text);
        // Zero means no title was set. The text is cleared instead of passing 0 as a resource id,
        // so a reused row does not keep an older title.
        if (titleResId != 0) {
            titleView.setText(titleResId);
        } else {
            titleView.setText("");
        }
    }
}

/*
 * Maps each message tab position to one PushManager unread count and writes it into the tab's
 * badge. The counts are read when the title views are built, so they change on screen when the
 * navigator rebuilds those views.
 */
package com.bratavio.rabbit.app.ui.adapter.manager;

import androidx.viewpager.widget.ViewPager;

import com.bratavio.rabbit.app.ui.widget.gridview.ManagerChannelItemView;
import com.bratavio.rabbit.market.notify.PushManager;

/**
 * Tabs of the message centre, in the order forum, app, system; each tab's badge is that feed's
 * unread count held by PushManager. notifyDataSetChanged redraws the badges.
 */
public class PushMessageChannelNavigatorAdapter extends BasicChannelNavigatorAdapter {

    public PushMessageChannelNavigatorAdapter(ViewPager viewPager, String[] titles) {
        super(viewPager, titles);
    }

    @Override
    public void setNavigatorNumber(ManagerChannelItemView itemView, int position) {
        PushManager pushManager = PushManager.getPushManager();
        int count;
        // The case order must match the titles array; moving a title in that array would show
        // another feed's count under it.
        switch (position) {
            case 0:
                count = pushManager.getPushForumMessageSize();
                break;
            case 1:
                count = pushManager.getPushAppMessageSize();
                break;
            case 2:
                count = pushManager.getPushSystemMessageSize();
                break;
            // Positions beyond 2 get a zero badge.
            default:
                count = 0;
                break;
        }
        itemView.setNotifyNumber(count);
    }
}

/*
 * Fills each manager tab's badge from shared singletons: position 0 reads the download task's
 * count, position 1 the update manager's count, and any other position gets 0.
 */
package com.bratavio.rabbit.app.ui.adapter.manager;

import androidx.viewpager.widget.ViewPager;

import com.bratavio.rabbit.app.ui.widget.gridview.ManagerChannelItemView;
import com.bratavio.rabbit.market.download.TutuDownloadTask;
import com.bratavio.rabbit.market.update.PackageUpdateManager;

/**
 * The download manager's tabs: downloads (badge: tasks queued, downloading or waiting for
 * Wi-Fi), updates (badge: apps with an update) and installed (no badge).
 */
public class ManagerChannelNavigatorAdapter extends BasicChannelNavigatorAdapter {

    public ManagerChannelNavigatorAdapter(ViewPager viewPager, String[] titles) {
        super(viewPager, titles);
    }

    @Override
    public void setNavigatorNumber(ManagerChannelItemView itemView, int position) {
        // Stays 0 for the installed tab at position 2 and for any position past it.
        int count = 0;
        if (position == 0) {
            // Read at the moment the tab view is built; the badge does not follow later changes by
            // itself.
            count = TutuDownloadTask.getDownloadTask().getDownloadingSize();
        } else if (position == 1) {
            count = PackageUpdateManager.getManager().getUpdateAppsSize();
        }
        itemView.setNotifyNumber(count);
    }
}

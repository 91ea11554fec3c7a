/*
 * Shows a horizontally scrolling row of wallpaper channels as one item of an outer list. The
 * constructor creates the inner adapter once, and onBind attaches it to the row's RecyclerView.
 * setWallpaperChannelList fills the adapter and installs the click handler, and
 * SpaceItemDecoration pads each child by its position in that adapter. Clicking a channel opens
 * the wallpaper topic screen for that channel's id.
 */
package com.bratavio.rabbit.app.common.bean;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aizhi.recylerview.adapter.IMulTypeHelper;
import com.aizhi.recylerview.adapter.MultiItemTypeAdapter;
import com.aizhi.recylerview.adapter.base.ViewHolder;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.ui.adapter.main.MainListAdapter;
import com.bratavio.rabbit.market.activity.TutuWallpaperSpecialActivity;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 壁纸频道类别
 */
@Deprecated
public class WallpaperChannelHelper implements IMulTypeHelper {

    /**
     * Held weakly so this helper, kept by an adapter, does not keep a finished activity in memory.
     * Clicks do nothing once the activity has been collected.
     */
    private WeakReference<Activity> activityWeakReference;
    /**
     * One inner adapter per helper, reused on every bind and read by SpaceItemDecoration for its
     * item count.
     */
    private MainListAdapter mainListAdapter;

    public WallpaperChannelHelper(Activity activity) {
        activityWeakReference = new WeakReference<>(activity);
        mainListAdapter = new MainListAdapter(activity);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_landscape_scroll_channel_layout;
    }

    @Override
    public void onBind(ViewHolder holder) {
        RecyclerView recyclerView = holder.getView(R.id.tutu_landscape_channel_recyclerView);
        // A missing layout manager marks the first bind of this view. Setup, the adapter and the
        // item decoration are added only once, so offsets do not stack on later binds. A view
        // recycled from another helper gets this helper's adapter.
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setFocusableInTouchMode(false);
            recyclerView.requestFocus();
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(new LinearLayoutManager(holder.getConvertView().getContext(), RecyclerView.HORIZONTAL, false));
            recyclerView.setAdapter(mainListAdapter);
            recyclerView.addItemDecoration(new SpaceItemDecoration());
        } else if (recyclerView.getAdapter() != mainListAdapter) {
            recyclerView.setAdapter(mainListAdapter);
        }
    }

    public void setWallpaperChannelList(List<IMulTypeHelper> wallpaperChannelList) {
        if (mainListAdapter != null) {
            mainListAdapter.setAdapterData(wallpaperChannelList);
            // Every item in the list must be a WallpaperChannelInfoHelper. The click handler casts
            // the item at the clicked position and passes its channel id to the topic activity.
            mainListAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, ViewHolder holder, int position) {
                    Activity activity = activityWeakReference.get();
                    if (activity != null) {
                        List<IMulTypeHelper> list = mainListAdapter.getAdapterList();
                        WallpaperChannelInfoHelper wallpaperChannelInfoHelper = (WallpaperChannelInfoHelper) list.get(position);
                        TutuWallpaperSpecialActivity.StartWallpaperSpecialActivity(activity, wallpaperChannelInfoHelper.getWallpaperChannelId());
                    }
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });
        }
    }


    /**
     * Offsets are in pixels: 10 on the outer edge of the first and last child and 14 on every
     * inner side, so neighbours sit 28 apart. With three items the left|right pairs are 10|14,
     * 14|14 and 14|10. A single item matches the first-item case and gets 10 left and 14 right.
     */
    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            if (parent.getChildLayoutPosition(view) == 0) {
                outRect.left = 10;
                outRect.right = 14;
            } else if (parent.getChildLayoutPosition(view) == (mainListAdapter.getItemCount() - 1)) {
                outRect.left = 14;
                outRect.right = 10;
            } else {
                outRect.left = 14;
                outRect.right = 14;
            }

        }
    }

}

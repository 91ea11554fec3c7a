/*
 * Builds a sideways card row inside the home list. The helper owns one MainListAdapter for its
 * whole life: setSpacialChannelList fills it and installs the tap handler, and onBind wires the
 * row's RecyclerView to it. Layout, spacing and snapping are set up only on a view's first bind.
 * Because the adapter outlives the views, data shows up whether it is set before or after binding.
 * Taps resolve the card from the adapter's current list and reach the activity only through a weak
 * reference.
 */
package com.bratavio.rabbit.app.common.bean;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.aizhi.recylerview.adapter.IMulTypeHelper;
import com.aizhi.recylerview.adapter.MultiItemTypeAdapter;
import com.aizhi.recylerview.adapter.base.ViewHolder;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.ui.adapter.main.MainListAdapter;
import com.bratavio.rabbit.market.activity.TutuAppSpecialDetailActivity;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * The home list's specials channel: a row that scrolls sideways through special cards, one card
 * at a time. A tap on a card opens that special. The twin of WallpaperChannelHelper.
 */
public class SpecialChannelHelper implements IMulTypeHelper {

    /**
     * Held weakly so the row does not keep a closed activity alive; once it is gone, taps do
     * nothing.
     */
    private final WeakReference<Activity> activityWeakReference;
    /**
     * Made once per helper and reused by every bind, so the channel list survives rebinding.
     */
    private final MainListAdapter mainListAdapter;

    public SpecialChannelHelper(Activity activity) {
        // Only this weak reference is kept for opening specials.
        activityWeakReference = new WeakReference<>(activity);
        mainListAdapter = new MainListAdapter(activity);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_special_channel_layout;
    }

    @Override
    public void onBind(ViewHolder holder) {
        RecyclerView recyclerView = holder.getView(R.id.tutu_special_channel_recyclerView);
        // The first bind of this view sets it up; later binds only swap the adapter in, so the
        // decoration and the snap helper are never added twice.
        if (recyclerView.getLayoutManager() == null) {
            // Turned off so this inner list does not take part in the outer list's nested
            // scrolling.
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(new LinearLayoutManager(holder.getConvertView().getContext(), RecyclerView.HORIZONTAL, false));
            recyclerView.addItemDecoration(new SpaceItemDecoration());
            // PagerSnapHelper stops each fling on a single card. Attaching a second one to the
            // same view throws, which is why this call sits inside the first-bind check.
            new PagerSnapHelper().attachToRecyclerView(recyclerView);
        }
        // Skipping setAdapter when this adapter is already set avoids dropping and recreating the
        // card views on every rebind.
        if (recyclerView.getAdapter() != mainListAdapter) {
            recyclerView.setAdapter(mainListAdapter);
        }
    }

    /**
     * Replaces the channel's cards. Each entry is a special (a SpecialInfoBean); other entries are
     * shown but not opened.
     */
    public void setSpacialChannelList(List<IMulTypeHelper> spacialChannelList) {
        mainListAdapter.setAdapterData(spacialChannelList);
        // The listener is replaced on every call and reads the adapter's list at tap time, so it
        // always matches the data just set.
        mainListAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, ViewHolder holder, int position) {
                Activity activity = activityWeakReference.get();
                List<IMulTypeHelper> list = mainListAdapter.getAdapterList();
                // The position is checked against the list bounds before indexing, so a stale
                // position does nothing instead of throwing; a gone activity or a non-special
                // entry also does nothing.
                if (activity != null && position >= 0 && position < list.size()
                        && list.get(position) instanceof SpecialInfoBean) {
                    TutuAppSpecialDetailActivity.startSpecialDetailActivity(activity,
                            holder.getView(R.id.tutu_spacial_item_icon), (SpecialInfoBean) list.get(position));
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long presses unhandled.
                return false;
            }
        });
    }

    /**
     * Cards are 14px apart inside and 10px from the ends of the row.
     */
    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The layout position is used, so the first and last cards are judged by their place
            // in the row.
            int position = parent.getChildLayoutPosition(view);
            outRect.left = position == 0 ? 10 : 7;
            // With 5 cards: card 0 gets 10 on the left and 7 on the right, cards 1 to 3 get 7 on
            // each side, and card 4 gets 7 on the left and 10 on the right.
            outRect.right = position == mainListAdapter.getItemCount() - 1 ? 10 : 7;
        }
    }
}

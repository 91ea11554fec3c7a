/*
 * Builds the header at the top of a forum board list. It holds a banner image, a title over it,
 * and a list of pinned posts. The header is inflated through newInstance, which also records the
 * activity weakly. onFinishInflate wires the pinned list to a MainListAdapter whose item clicks
 * come back to this view. A click opens the thread of a ForumPostListHelper item through the
 * activity, but only while the activity is still alive. The pinned list stays hidden until a
 * non-empty list is set.
 */
package com.bratavio.rabbit.app.ui.widget.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aizhi.recylerview.adapter.IMulTypeHelper;
import com.aizhi.recylerview.adapter.MultiItemTypeAdapter;
import com.aizhi.recylerview.adapter.base.ViewHolder;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.common.ForumPostListHelper;
import com.bratavio.rabbit.app.ui.adapter.main.MainListAdapter;
import com.bratavio.rabbit.market.activity.TutuForumThreadActivity;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Header of a forum board list: the board's banner with its motto, and under it the board's
 * pinned posts, each of which opens its thread.
 */
public class ForumPlateHeaderView extends LinearLayout implements MultiItemTypeAdapter.OnItemClickListener {

    private ImageView bannerView;
    private TextView titleView;
    private RecyclerView stickListView;
    private MainListAdapter stickAdapter;
    /**
     * A weak reference does not keep the activity reachable, so the header does not hold a
     * finished activity in memory. Clicks are ignored once the activity has been collected.
     */
    private WeakReference<Activity> activityReference;

    /**
     * Inflates the header for the activity that shows the board; it takes the list's full width.
     */
    public static ForumPlateHeaderView newInstance(Activity activity) {
        // The header is inflated without a parent, so the layout parameters are set explicitly
        // below. They are RecyclerView parameters, matching its use as a row in a list.
        ForumPlateHeaderView headerView = (ForumPlateHeaderView) LayoutInflater.from(activity)
                .inflate(R.layout.tutu_forum_plate_header_layout, null);
        headerView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));
        // A header built with a constructor instead of this factory has no activity, so its item
        // clicks do nothing.
        headerView.activityReference = new WeakReference<>(activity);
        return headerView;
    }

    public ForumPlateHeaderView(Context context) {
        super(context);
    }

    public ForumPlateHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bannerView = findViewById(R.id.tutu_forum_plate_header_banner);
        titleView = findViewById(R.id.tutu_forum_plate_header_title);
        stickListView = findViewById(R.id.tutu_forum_plate_header_stick_list);
        stickListView.setLayoutManager(new LinearLayoutManager(getContext()));
        // With nested scrolling off, the pinned posts do not scroll on their own inside the
        // board's list.
        stickListView.setNestedScrollingEnabled(false);
        stickAdapter = new MainListAdapter(getContext());
        stickAdapter.setOnItemClickListener(this);
        stickListView.setAdapter(stickAdapter);
        stickListView.setVisibility(GONE);
    }

    /** Shows the board's motto over its banner picture. */
    public void setHeaderTitle(int titleRes, int iconRes) {
        // A resource id of 0 leaves the current title or banner unchanged.
        if (titleRes != 0) {
            titleView.setText(titleRes);
        }
        if (iconRes != 0) {
            bannerView.setImageResource(iconRes);
        }
    }

    /** Replaces the pinned posts; an empty list hides the section. */
    public void setHotStickList(List<IMulTypeHelper> hotStickList) {
        stickAdapter.setAdapterData(hotStickList);
        // The list must not be null, because isEmpty is called on it.
        stickListView.setVisibility(hotStickList.isEmpty() ? GONE : VISIBLE);
    }

    @Override
    public void onItemClick(View view, ViewHolder holder, int position) {
        Activity activity = activityReference == null ? null : activityReference.get();
        // A position outside the adapter, such as a stale one after the list was replaced, is
        // ignored.
        if (activity == null || position < 0 || position >= stickAdapter.getItemCount()) {
            return;
        }
        Object item = stickAdapter.getAdapterList().get(position);
        if (item instanceof ForumPostListHelper) {
            TutuForumThreadActivity.StartTutuForumThreadActivity(activity, ((ForumPostListHelper) item).getTid());
        }
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Long clicks are not consumed.
        return false;
    }
}

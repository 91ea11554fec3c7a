/*
 * Binds a horizontal strip of popular app forums. The constructor creates the inner list adapter
 * and keeps the activity only through a weak reference. setHotAppForumList fills that adapter and
 * installs a click handler, and onBind attaches the adapter to the row's RecyclerView the first
 * time it sees that view. Tapping an entry opens that app's forum screen with the tapped icon view
 * passed along, but only while the activity still exists.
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
import com.bratavio.rabbit.market.activity.TutuAppForumActivity;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 应用论坛热门版块
 */
public class HotAppForumHelper implements IMulTypeHelper {
    /**
     * Created once in the constructor and shared by the row, the click handler and the spacing
     * decoration, which reads its item count.
     */
    private MainListAdapter mainListAdapter;
    /**
     * Weak, so this item does not keep a finished activity alive; taps are ignored once it is
     * gone.
     */
    private WeakReference<Activity> activityWeakReference;
    public HotAppForumHelper(Activity activity){
        this.activityWeakReference = new WeakReference<>(activity);
        this.mainListAdapter = new MainListAdapter(activity);
    }

    public void setHotAppForumList(List<IMulTypeHelper> forumList){
        if(mainListAdapter != null){
            mainListAdapter.setAdapterData(forumList);
            // The listener is installed again on each call; position indexes the adapter's current
            // list.
            mainListAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, ViewHolder holder, int position) {
                    Activity activity = activityWeakReference.get();
                    if(activity != null){
                        // The cast requires every entry of forumList to be a
                        // HotAppForumItemHelper; any other IMulTypeHelper type throws
                        // ClassCastException when tapped.
                        HotAppForumItemHelper helper = (HotAppForumItemHelper) mainListAdapter.getAdapterList().get(position);
                        TutuAppForumActivity.StartAppForumActivity(activity,
                                holder.getView(R.id.tutu_forum_hot_app_item_icon), helper);
                    }
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // Returning false leaves long presses unhandled.
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_forum_hot_app_layout;
    }

    @Override
    public void onBind(ViewHolder holder) {

        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.tutu_forum_hot_app_recyclerView); //热门
        // A layout manager marks a RecyclerView that is already set up, so the adapter and the
        // spacing decoration are added only once per view; without this check each rebind would
        // stack another decoration and widen the gaps.
        if(recyclerView.getLayoutManager() == null){
            recyclerView.setFocusableInTouchMode(false);
            recyclerView.requestFocus();
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager( new LinearLayoutManager(
                    holder.getConvertView().getContext(),
                    RecyclerView.HORIZONTAL, false));
            recyclerView.setAdapter(mainListAdapter);
            recyclerView.addItemDecoration(new SpaceItemDecoration()); //间距
        }
    }

    /**
     * Gives the first item the start margin on its left, the last item the start margin on its
     * right, and the regular margin on every inner side. With three items: item 0 gets start and
     * regular, item 1 regular and regular, item 2 regular and start. A single item matches only
     * the first branch, so its right side gets the regular margin.
     */
    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if(parent.getChildLayoutPosition(view) == 0){ //第一条数据
                outRect.left = (int) parent.getResources().getDimension(R.dimen.tutu_forum_hot_app_margin_start);
                outRect.right = (int) parent.getResources().getDimension(R.dimen.tutu_forum_hot_app_margin);
            }else if(parent.getChildLayoutPosition(view) == (mainListAdapter.getItemCount() -1)){ //最后一条数据
                outRect.left = (int) parent.getResources().getDimension(R.dimen.tutu_forum_hot_app_margin);
                outRect.right = (int) parent.getResources().getDimension(R.dimen.tutu_forum_hot_app_margin_start);
            }else {
                outRect.left = (int) parent.getResources().getDimension(R.dimen.tutu_forum_hot_app_margin);
                outRect.right = (int) parent.getResources().getDimension(R.dimen.tutu_forum_hot_app_margin);
            }
        }
    }
}

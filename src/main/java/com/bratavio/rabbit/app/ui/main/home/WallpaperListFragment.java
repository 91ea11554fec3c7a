/*
 * Shows wallpapers in a three-column grid, with a channel row that spans the full width, and pages
 * them through a presenter that feeds bindData. The presenter gets 0 for the first load and retry,
 * 1 for pull-to-refresh and 2 for load-more. When a result carries popular channels, a channel
 * helper is put at the head of that page before its items are added. Load-more turns off once the
 * adapter holds at least the reported data count. An item decoration adds small gaps around every
 * cell except the first.
 */
package com.bratavio.rabbit.app.ui.main.home;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aizhi.pulllist.widget.PtrFrameLayout;
import com.aizhi.recylerview.adapter.IMulTypeHelper;
import com.aizhi.recylerview.adapter.base.ViewHolder;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.common.bean.WallpaperChannelHelper;
import com.bratavio.rabbit.app.common.bean.WallpaperItemHelper;
import com.bratavio.rabbit.app.mvp.presenter.WallpaperPresenter;
import com.bratavio.rabbit.app.ui.main.BaseListFragment;
import com.bratavio.rabbit.app.uibean.FragmentListNetBean;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class WallpaperListFragment extends BaseListFragment {
    private WallpaperPresenter wallpaperPresenter;

    public static WallpaperListFragment newInstance() {
        return new WallpaperListFragment();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_8");
        wallpaperPresenter = new WallpaperPresenter(this);
        wallpaperPresenter.getWallpaperList(0);
    }

    @Override
    public void bindData(FragmentListNetBean fragmentListBean) {
        super.bindData(fragmentListBean);
        // A page-1 result clears existing rows and stops the refresh indicator only when the list
        // already held items.
        if (recyclerViewAdapter.getItemCount() > 0 && fragmentListBean.currentPage == 1) {
            ptrClassicFrameLayout.refreshComplete();
            // 清空数据
            recyclerViewAdapter.removeAllData();
        }

        if (fragmentListBean.popularChannelList != null) {
            WallpaperChannelHelper bean = new WallpaperChannelHelper(getActivity());
            // Inserting at index 0 places the channel row before this page's wallpapers; the
            // helper gets its channel list after it is inserted.
            fragmentListBean.appBeanList.add(0, bean);
            bean.setWallpaperChannelList(fragmentListBean.popularChannelList);
        }
        // 绑定数据结果
        if (fragmentListBean.appBeanList.size() > 0) {
            recyclerViewAdapter.addAdapterData(fragmentListBean.appBeanList);
        }
        mLoadMoreWrapper.setLoadMoreStatusNormal();
        // The count includes the channel row; with a dataCount of 30, one channel row plus 29
        // wallpapers already reaches 30 and stops load-more.
        if (recyclerViewAdapter.getAdapterList().size() >= fragmentListBean.dataCount) {
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
        }
    }

    @Override
    protected void setRecyclerViewLayoutManager() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.addItemDecoration(new SpaceItemDecoration());
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The channel row spans all 3 columns and takes a line of its own; every other
                // item fills one column.
                if (recyclerViewAdapter.getItemViewType(position) == R.layout.tutu_landscape_scroll_channel_layout) {
                    return 3;
                } else {
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    @Override
    public void onItemClick(View view, ViewHolder holder, int position) {
        super.onItemClick(view, holder, position);
        if (holder.getItemViewType() == R.layout.tutu_wallpaper_grid_item_layout) {
            List<WallpaperItemHelper> wallpaperList = new ArrayList<WallpaperItemHelper>();
            for (int i = 0; i < recyclerViewAdapter.getItemCount(); i++) {
                IMulTypeHelper itemBean = recyclerViewAdapter.getAdapterList().get(i);
                if (itemBean instanceof WallpaperItemHelper) {
                    wallpaperList.add((WallpaperItemHelper) itemBean);
                }
            }
        }
    }

    @Override
    public void onRetry(Object tag) {
        super.onRetry(tag);
        wallpaperPresenter.getWallpaperList(0);
    }

    @Override
    public void onLoadMoreRequested() {
        super.onLoadMoreRequested();
        wallpaperPresenter.getWallpaperList(2);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        super.onRefreshBegin(frame);
        wallpaperPresenter.getWallpaperList(1);
    }


    @Override
    public String getFragmentTag() {
        return "WallpaperListFragment";
    }

    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            //设置左右的间距
            if (parent.getChildLayoutPosition(view) != 0) {
                // Every branch sets 2 on the left and the right, so all cells after position 0 get
                // the same side gaps, in pixels.
                if (parent.getChildLayoutPosition(view) % 3 == 1) {
                    outRect.left = 2;
                    outRect.right = 2;
                } else if (parent.getChildLayoutPosition(view) % 3 == 0) {
                    outRect.right = 2;
                    outRect.left = 2;
                } else {
                    outRect.right = 2;
                    outRect.left = 2;
                }
                //设置底部间隔
                outRect.bottom = 4;
            }
        }
    }
}

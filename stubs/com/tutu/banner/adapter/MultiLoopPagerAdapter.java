/*
 * Replacement of the maker's library class com.tutu.banner.adapter.MultiLoopPagerAdapter, which
 * no registry serves: written from its callers only.
 */
package com.tutu.banner.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * An endless-loop PagerAdapter: with two or more real items the pager gets many rounds of them
 * and starts in the middle, so it can be swiped either way for a long time. Each page is made by
 * createView from its item's type and bound by the item through an AdapterHolder.
 */
public abstract class MultiLoopPagerAdapter extends PagerAdapter {

    /** Rounds of the real items offered to the pager when there are two or more. */
    private static final int LOOP_ROUNDS = 10000;

    private final ViewPager viewPager;
    private OnLoopPagerItemClickListener onLoopPagerItemClickListener;

    public MultiLoopPagerAdapter(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    /** Makes the page view for an item type. */
    public abstract View createView(int itemType);

    /** The item at a real (unlooped) position. */
    public abstract IAdapterHelper getItem(int realPosition);

    /** The number of real items. */
    public abstract int getRealCount();

    /** Clicks on a page, and on the children its item registered with AdapterHolder. */
    public void setOnLoopPagerItemClickListener(OnLoopPagerItemClickListener listener) {
        onLoopPagerItemClickListener = listener;
    }

    @Override
    public int getCount() {
        int realCount = getRealCount();
        return realCount > 1 ? realCount * LOOP_ROUNDS : realCount;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        final int realPosition = position % getRealCount();
        final IAdapterHelper item = getItem(realPosition);
        View view = item != null ? createView(item.getItemType()) : null;
        if (view == null) {
            view = new View(container.getContext());
        }
        if (item != null) {
            AdapterHolder holder = AdapterHolder.createViewHolder(container.getContext(), view);
            View.OnClickListener clickListener = v -> {
                if (onLoopPagerItemClickListener != null) {
                    onLoopPagerItemClickListener.onLoopPagerItemClick(v, item, realPosition);
                }
            };
            holder.setOnViewClickListener(clickListener);
            view.setOnClickListener(clickListener);
            item.onBind(holder);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /** Pages are rebuilt on every data change. */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    /** Also moves the pager to the first real item in the middle rounds. */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (viewPager.getAdapter() == this) {
            int realCount = getRealCount();
            viewPager.setCurrentItem(realCount > 1 ? realCount * (LOOP_ROUNDS / 2) : 0, false);
        }
    }

    /** Receives clicks on the pages of a MultiLoopPagerAdapter. */
    public interface OnLoopPagerItemClickListener {
        void onLoopPagerItemClick(View view, IAdapterHelper item, int realPosition);
    }
}

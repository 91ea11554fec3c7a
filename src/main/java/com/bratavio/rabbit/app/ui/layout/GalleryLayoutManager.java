/*
 * Lays out a horizontal RecyclerView row in which every item has the size of item 0, the item at
 * the current offset is centred and the others shrink as they move away from the middle.
 * scrollOffset is the only scroll state. onLayoutChildren fixes it from any pending position and
 * clamps it. scrollHorizontallyBy moves it and rebuilds the row through fill.
 * findSelectItemPosition, the scroll vector and the scroll-bar values are all read from it.
 */
package com.bratavio.rabbit.app.ui.layout;

import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal gallery: items of one size in a row, where the selected item sits in the middle of
 * the list (the first and the last item too) and the others shrink with their distance from it.
 * The scroll offset is the distance the row has moved from "item 0 in the middle", so item i is
 * in the middle at offset i * itemWidth.
 */
public class GalleryLayoutManager extends RecyclerView.LayoutManager
        implements RecyclerView.SmoothScroller.ScrollVectorProvider {

    /**
     * Scale of an item one item width or more away from the middle.
     */
    private static final float MIN_SCALE = 0.8f;

    /**
     * Ranges from 0 to getMaxOffset. For example, with 5 items of width 200 it can be 0 to 800,
     * and item 3 is centred at 600.
     */
    private int scrollOffset;
    /**
     * Width and height of one item with its margins, measured from the first item.
     */
    private int itemWidth;
    private int itemHeight;
    /**
     * Set by scrollToPosition and used once by the next onLayoutChildren, which then resets it, so
     * a jump waits for a layout pass.
     */
    private int pendingPosition = RecyclerView.NO_POSITION;

    public GalleryLayoutManager() {
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // With no items, the row and its offset are cleared, so a later adapter fill starts at
        // item 0.
        if (getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            scrollOffset = 0;
            return;
        }
        // Pre-layout is skipped, so nothing is laid out for predictive item animations.
        if (state.isPreLayout()) {
            return;
        }
        // Views are scrapped first, so measureItemSize and fill pick them back up from the scrap
        // instead of inflating new ones.
        detachAndScrapAttachedViews(recycler);
        measureItemSize(recycler);
        if (pendingPosition != RecyclerView.NO_POSITION) {
            // A position past the end is cut to the last item. For example, position 9 with 5
            // items of width 200 gives offset 800.
            scrollOffset = Math.min(pendingPosition, getItemCount() - 1) * itemWidth;
            pendingPosition = RecyclerView.NO_POSITION;
        }
        // Clamped again on every layout, because the item count may have shrunk since the offset
        // was last set.
        scrollOffset = Math.max(0, Math.min(scrollOffset, getMaxOffset()));
        fill(recycler);
    }

    /**
     * Measures item 0 and puts it back into the scrap, where fill takes it again.
     */
    private void measureItemSize(RecyclerView.Recycler recycler) {
        View view = recycler.getViewForPosition(0);
        addView(view);
        measureChildWithMargins(view, 0, 0);
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        itemWidth = getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin;
        itemHeight = getDecoratedMeasuredHeight(view) + lp.topMargin + lp.bottomMargin;
        detachAndScrapView(view, recycler);
    }

    /**
     * The offset that centres the last item. It is 0 for a single item, and also while itemWidth
     * is still 0.
     */
    private int getMaxOffset() {
        return Math.max(0, (getItemCount() - 1) * itemWidth);
    }

    private int getHorizontalCenter() {
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
    }

    /**
     * Lays out the items that reach into the visible width, then recycles the rest of the scrap.
     */
    private void fill(RecyclerView.Recycler recycler) {
        if (itemWidth > 0) {
            int center = getHorizontalCenter();
            // Centres the row vertically within the padded height.
            int top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - itemHeight) / 2;
            // first and last cover the items whose slots reach the screen, plus one spare on each
            // side. For example, with width 1080, centre 540, itemWidth 300 and offset 900: first
            // = 0 and last = 5, cut to the last item. A negative numerator truncates toward 0, and
            // max takes the result back to 0.
            int first = Math.max(0, (scrollOffset - center) / itemWidth - 1);
            int last = Math.min(getItemCount() - 1, (scrollOffset + getWidth() - center) / itemWidth + 1);
            for (int position = first; position <= last; position++) {
                // Item i's centre is at center + i*itemWidth - scrollOffset, so it lands exactly
                // on center when scrollOffset is i*itemWidth. In the example above, item 3 gets
                // left 390 and right 690.
                int left = center + position * itemWidth - scrollOffset - itemWidth / 2;
                int right = left + itemWidth;
                // The spare slots from first and last that fall fully off-screen get no view.
                if (right <= 0 || left >= getWidth()) {
                    continue;
                }
                View view = recycler.getViewForPosition(position);
                addView(view);
                measureChildWithMargins(view, 0, 0);
                layoutDecoratedWithMargins(view, left, top, right, top + itemHeight);
                float distance = Math.abs(left + itemWidth / 2f - center);
                // Scale falls linearly from 1 at the middle to MIN_SCALE at one item width away,
                // then stays there. Half a width away gives 0.9.
                float scale = 1f - (1f - MIN_SCALE) * Math.min(1f, distance / itemWidth);
                view.setScaleX(scale);
                view.setScaleY(scale);
            }
        }
        // Copied first, because recycleView takes holders out of the scrap list while the loop
        // runs.
        List<RecyclerView.ViewHolder> scrapList = new ArrayList<>(recycler.getScrapList());
        for (RecyclerView.ViewHolder holder : scrapList) {
            recycler.recycleView(holder.itemView);
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Before the first layout, itemWidth is 0, so no scroll is taken.
        if (getChildCount() == 0 || dx == 0 || itemWidth == 0) {
            return 0;
        }
        // The returned value is only the part of dx that was used. For example, offset 700, max
        // 800 and dx 200 give target 800 and consumed 100, which tells RecyclerView the edge was
        // reached.
        int target = Math.max(0, Math.min(scrollOffset + dx, getMaxOffset()));
        int consumed = target - scrollOffset;
        scrollOffset = target;
        // Every scroll step rebuilds the whole visible row, because the positions and scales of
        // all items change together.
        detachAndScrapAttachedViews(recycler);
        fill(recycler);
        return consumed;
    }

    @Override
    public void scrollToPosition(int position) {
        pendingPosition = position;
        requestLayout();
    }

    /**
     * Scrolls until the item is in the middle.
     */
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // Returns the distance the child must move so its centre meets the list's middle, instead
        // of just bringing it on screen.
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public int calculateDxToMakeVisible(View view, int snapPreference) {
                RecyclerView.LayoutManager layoutManager = getLayoutManager();
                if (layoutManager == null) {
                    return 0;
                }
                int childCenter = (layoutManager.getDecoratedLeft(view) + layoutManager.getDecoratedRight(view)) / 2;
                return getHorizontalCenter() - childCenter;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        if (getChildCount() == 0) {
            return null;
        }
        // -1 when the target lies left of the current offset, otherwise +1. A target already
        // centred counts as forward.
        return new PointF(targetPosition * itemWidth < scrollOffset ? -1f : 1f, 0f);
    }

    /**
     * The item nearest the middle of the list.
     */
    public int findSelectItemPosition() {
        if (itemWidth == 0 || getItemCount() == 0) {
            return 0;
        }
        // Rounds to the nearest item. For example, offset 450 with width 300 gives 1.5, which
        // rounds to item 2.
        int position = Math.round(scrollOffset / (float) itemWidth);
        return Math.max(0, Math.min(position, getItemCount() - 1));
    }

    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        return scrollOffset;
    }

    @Override
    public int computeHorizontalScrollRange(RecyclerView.State state) {
        // Range minus extent equals getMaxOffset, so the scroll bar reaches its end when the last
        // item is centred.
        return getMaxOffset() + getWidth();
    }

    @Override
    public int computeHorizontalScrollExtent(RecyclerView.State state) {
        return getWidth();
    }
}

/*
 * Snaps a horizontal RecyclerView so that an item's centre rests on the list's padded middle.
 * findSnapView picks the child whose centre is nearest the middle. calculateDistanceToFinalSnap
 * gives how far the list must still move. findTargetSnapPosition steps at most one item in the
 * fling's direction. isSnapFinish reuses the first two on the RecyclerView kept from
 * attachToRecyclerView to report whether the list is resting on an item.
 */
package com.bratavio.rabbit.app.ui.layout;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

/**
 * Brings the item nearest the middle to the middle when a scroll ends; a fling moves on by one
 * item at most. isSnapFinish tells whether the list rests with an item exactly in the middle.
 */
public class GallerySnapHelper extends SnapHelper {

    /**
     * Kept only for isSnapFinish. It is null until attached, or after being detached with null.
     */
    private RecyclerView recyclerView;

    public GallerySnapHelper() {
    }

    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) throws IllegalStateException {
        super.attachToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    private static int getCenter(RecyclerView.LayoutManager layoutManager) {
        return layoutManager.getPaddingLeft()
                + (layoutManager.getWidth() - layoutManager.getPaddingLeft() - layoutManager.getPaddingRight()) / 2;
    }

    private static int getChildCenter(RecyclerView.LayoutManager layoutManager, View view) {
        return (layoutManager.getDecoratedLeft(view) + layoutManager.getDecoratedRight(view)) / 2;
    }

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        int[] distance = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            // Positive when the child is right of the middle, so the list must scroll forward by
            // that amount. It is left 0 for a layout manager that cannot scroll horizontally.
            distance[0] = getChildCenter(layoutManager, targetView) - getCenter(layoutManager);
        }
        return distance;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        int center = getCenter(layoutManager);
        View closest = null;
        // The strict comparison below means that on a tie the earlier child in child order wins.
        int closestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            if (child == null) {
                continue;
            }
            int distance = Math.abs(getChildCenter(layoutManager, child) - center);
            if (distance < closestDistance) {
                closestDistance = distance;
                closest = child;
            }
        }
        return closest;
    }

    /**
     * The item nearest the middle, or the next one in the fling's direction when that item has
     * already passed the middle.
     */
    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        // A layout manager without a scroll direction gets no fling target, and the fling is not
        // taken over by a snap.
        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            return RecyclerView.NO_POSITION;
        }
        int itemCount = layoutManager.getItemCount();
        View snapView = findSnapView(layoutManager);
        if (itemCount == 0 || snapView == null) {
            return RecyclerView.NO_POSITION;
        }
        int position = layoutManager.getPosition(snapView);
        int offset = getChildCenter(layoutManager, snapView) - getCenter(layoutManager);
        // Velocity above 0 means a fling toward later items. The next item is taken only if the
        // nearest one is at or left of the middle; a nearest item right of the middle already is
        // the next one. For example, item 4 centred 20 px left of the middle, with a forward
        // fling, gives 5.
        if (velocityX > 0 && offset <= 0) {
            position++;
        } else if (velocityX < 0 && offset >= 0) {
            position--;
        }
        // Keeps the step from leaving the list at either end.
        return Math.max(0, Math.min(position, itemCount - 1));
    }

    /**
     * True when the list is idle with an item in the middle (or there is nothing to snap).
     */
    public boolean isSnapFinish() {
        if (recyclerView == null || recyclerView.getLayoutManager() == null) {
            return true;
        }
        if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
            return false;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        View snapView = findSnapView(layoutManager);
        if (snapView == null) {
            return true;
        }
        int[] distance = calculateDistanceToFinalSnap(layoutManager, snapView);
        // A tolerance of 1 px allows for the integer halving in getChildCenter and getCenter.
        return Math.abs(distance[0]) <= 1 && Math.abs(distance[1]) <= 1;
    }
}

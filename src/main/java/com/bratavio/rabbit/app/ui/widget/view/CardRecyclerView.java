/*
 * Draws the card closest to the horizontal centre of the strip after all the other cards, so it
 * paints over its neighbours. Every constructor installs a child drawing order callback. On each
 * draw the callback finds the middle child by measuring child centres against the padded centre.
 * It then moves that child to the last drawing slot and keeps every other child in order.
 */
package com.bratavio.rabbit.app.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The card strip of a special: a RecyclerView that draws the card nearest its middle last, so
 * that card lies on top of its shrunk, overlapping neighbours.
 */
public class CardRecyclerView extends RecyclerView {

    public CardRecyclerView(Context context) {
        super(context);
        init();
    }

    public CardRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CardRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // RecyclerView consults this callback on every draw, so the middle card follows scrolling
        // without any extra invalidation here.
        setChildDrawingOrderCallback(this::getCardDrawingOrder);
    }

    /**
     * Keeps the children in their order, except that the middle one moves to the end.
     */
    private int getCardDrawingOrder(int childCount, int drawingPosition) {
        // Maps a drawing slot to a child index. For example, with 4 children and a middle of 1,
        // slots 0,1,2,3 map to children 0,2,3,1, so child 1 is drawn last.
        int middle = findMiddleChildIndex();
        // With no children there is no middle, so the default order is kept.
        if (middle < 0) {
            return drawingPosition;
        }
        if (drawingPosition == childCount - 1) {
            return middle;
        }
        // Slots at or after the middle shift up by one to skip the child that was moved to the
        // end.
        return drawingPosition >= middle ? drawingPosition + 1 : drawingPosition;
    }

    private int findMiddleChildIndex() {
        // This is the centre of the area inside the padding; integer division rounds it down.
        int center = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
        int middle = -1;
        int closest = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int distance = Math.abs((child.getLeft() + child.getRight()) / 2 - center);
            // The comparison is strict, so when two children are equally close the earlier index
            // wins. An empty strip returns -1.
            if (distance < closest) {
                closest = distance;
                middle = i;
            }
        }
        return middle;
    }
}

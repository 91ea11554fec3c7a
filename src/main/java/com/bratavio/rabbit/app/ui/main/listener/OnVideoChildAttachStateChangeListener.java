/*
 * Watches children of the RecyclerView given to the constructor as they attach to or leave the
 * window, looking up each one's adapter position; on attach it passes that position to getChild
 * and reads the child's view type.
 */
package com.bratavio.rabbit.app.ui.main.listener;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class OnVideoChildAttachStateChangeListener implements RecyclerView.OnChildAttachStateChangeListener {

    private RecyclerView recyclerView;

    public OnVideoChildAttachStateChangeListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
        // Yields RecyclerView.NO_POSITION (-1) when the view has no adapter position, and getChild
        // still receives it.
        int childAdapterPosition = recyclerView.getChildAdapterPosition(view);
        getChild(childAdapterPosition);
        // The cast requires a LinearLayoutManager or subclass, otherwise a ClassCastException is
        // thrown.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int itemViewType = layoutManager.getItemViewType(view);
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
        int childAdapterPosition = recyclerView.getChildAdapterPosition(view);
    }

    public void getChild(int position) {

    }
}

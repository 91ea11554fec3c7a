/*
 * Spaces screenshot items in a row: the first item gets the margin on its left, the last item gets
 * it on its right, and neighbours each give half the padding.
 */
package com.bratavio.rabbit.app.ui.adapter.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bratavio.rabbit.R;

public class ScreenShotSpaceItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * This must match the adapter's count. At the default 0, no position matches the last-item
     * branch, so the last item gets middle spacing.
     */
    private int itemCount;

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int margin = view.getResources().getDimensionPixelOffset(R.dimen.tutu_app_detail_shot_margin);
        int padding = view.getResources()
                .getDimensionPixelOffset(R.dimen.tutu_app_detail_shot_padding);

        if (parent.getChildLayoutPosition(view) == 0) {
            outRect.left = margin;
            // A fixed 15 px gap, so the first gap is 15 plus half the padding. With a single item,
            // position 0 takes this branch and never gets the right margin.
            outRect.right = 15;
        } else if (parent.getChildLayoutPosition(view) == itemCount - 1) {
            /*最后一个距离右边margin*/
            outRect.left = padding / 2;
            outRect.right = margin;
        } else {
            // Halves add up between neighbours: padding 20 gives a 10 + 10 = 20 px gap.
            outRect.left = padding / 2;
            outRect.right = padding / 2;
        }
    }
}

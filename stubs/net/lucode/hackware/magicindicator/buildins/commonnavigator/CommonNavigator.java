/*
 * Replacement of the MagicIndicator class
 * net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator, which no registry
 * serves: written from its callers only.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal row of the adapter's title views, scrolling sideways when they do not fit, with
 * the adapter's indicator laid over the row. The selected title follows the pager.
 */
public class CommonNavigator extends FrameLayout {

    private final HorizontalScrollView scrollView;
    private final FrameLayout content;
    private final LinearLayout titleRow;
    private final List<View> titleViews = new ArrayList<>();
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            build();
        }
    };
    private CommonNavigatorAdapter adapter;
    private IPagerIndicator indicator;
    private boolean adjustMode;
    private boolean widthMode;
    private float scrollPivotX = 0.5f;
    private int selectedIndex;
    private int scrollPosition;
    private float scrollOffset;

    public CommonNavigator(Context context) {
        super(context);
        scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setFillViewport(true);
        content = new FrameLayout(context);
        titleRow = new LinearLayout(context);
        titleRow.setOrientation(LinearLayout.HORIZONTAL);
        content.addView(titleRow, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        scrollView.addView(content, new HorizontalScrollView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(scrollView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** True: the titles share the navigator width equally instead of keeping their own. */
    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
        build();
    }

    /** True: as setAdjustMode(true), the titles share the navigator width equally. */
    public void setWidthMode(boolean widthMode) {
        this.widthMode = widthMode;
        build();
    }

    /** Where the selected title is scrolled to, as a fraction of the navigator width. */
    public void setScrollPivotX(float scrollPivotX) {
        this.scrollPivotX = scrollPivotX;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        build();
    }

    /** Builds the titles and the indicator from the adapter. */
    private void build() {
        titleRow.removeAllViews();
        titleViews.clear();
        if (indicator != null) {
            content.removeView((View) indicator);
            indicator = null;
        }
        if (adapter == null) {
            return;
        }
        boolean shareWidth = adjustMode || widthMode;
        titleRow.getLayoutParams().width = shareWidth
                ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        content.getLayoutParams().width = shareWidth
                ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View title = (View) adapter.getTitleView(getContext(), i);
            // The library takes each title's weight from the adapter's getTitleWeight; this stub
            // gives every title the same weight of 1, so shared widths are always equal.
            LinearLayout.LayoutParams params = shareWidth
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
            titleRow.addView(title, params);
            titleViews.add(title);
        }
        indicator = adapter.getIndicator(getContext());
        if (indicator != null) {
            content.addView((View) indicator, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The library hands the indicator measured position data after layout; this stub hands
            // it the live title views, whose bounds the indicator reads each time it draws.
            indicator.onTitleViewsProvide(titleViews);
        }
        if (selectedIndex >= count) {
            selectedIndex = Math.max(0, count - 1);
        }
        if (scrollPosition >= count) {
            scrollPosition = selectedIndex;
            scrollOffset = 0;
        }
        for (int i = 0; i < count; i++) {
            if (i == selectedIndex) {
                ((IPagerTitleView) titleViews.get(i)).onSelected(i, count);
            } else {
                ((IPagerTitleView) titleViews.get(i)).onDeselected(i, count);
            }
        }
        if (indicator != null) {
            indicator.onPageScrolled(scrollPosition, scrollOffset, 0);
        }
        requestLayout();
    }

    /** Moves the indicator and scrolls the row with the pager. */
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The library navigator also tells each title how far a scroll is entering or leaving it;
        // this stub passes the scroll only to the indicator and the scroll view.
        scrollPosition = position;
        scrollOffset = positionOffset;
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        scrollToPosition();
    }

    /** Marks the title of the selected page. */
    public void onPageSelected(int position) {
        int count = titleViews.size();
        if (position < 0 || position >= count) {
            return;
        }
        if (selectedIndex < count && selectedIndex != position) {
            ((IPagerTitleView) titleViews.get(selectedIndex)).onDeselected(selectedIndex, count);
        }
        selectedIndex = position;
        ((IPagerTitleView) titleViews.get(position)).onSelected(position, count);
    }

    private void scrollToPosition() {
        if (titleViews.isEmpty() || scrollView.getWidth() == 0) {
            return;
        }
        int current = Math.min(scrollPosition, titleViews.size() - 1);
        int next = Math.min(current + 1, titleViews.size() - 1);
        float fromCenter = center(titleViews.get(current));
        float toCenter = center(titleViews.get(next));
        float titleCenter = fromCenter + (toCenter - fromCenter) * scrollOffset;
        scrollView.scrollTo((int) (titleCenter - scrollView.getWidth() * scrollPivotX), 0);
    }

    private static float center(View view) {
        return (view.getLeft() + view.getRight()) / 2f;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (indicator != null) {
            ((View) indicator).invalidate();
        }
        scrollToPosition();
    }
}

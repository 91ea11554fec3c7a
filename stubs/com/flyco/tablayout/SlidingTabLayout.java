/*
 * Replacement of the FlycoTabLayout class com.flyco.tablayout.SlidingTabLayout, which no
 * registry serves in the form the code calls: written from its callers only.
 */
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

/**
 * A scrolling row of text tabs bound to a ViewPager: a tab click turns the pager, and the
 * selected tab, drawn in the selected colour with a line under it, follows the pager.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /** Colours of the app's other tab row (the area ranking tabs). */
    private static final int SELECTED_COLOR = 0xFF008EFF;
    /**
     * The colours, text size, padding and indicator height are fixed here and the XML attributes
     * are passed only to the scroll view, whereas the FlycoTabLayout view takes these from its tl_
     * attributes.
     */
    private static final int UNSELECTED_COLOR = 0xFF7F7F7F;
    private static final float TEXT_SIZE_SP = 14;
    private static final float TAB_PADDING_DP = 10;
    private static final float INDICATOR_HEIGHT_DP = 2;

    private final LinearLayout tabRow;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float indicatorHeight;
    private ViewPager viewPager;
    private int currentTab;
    private int scrollPosition;
    private float scrollOffset;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        tabRow = new LinearLayout(context);
        tabRow.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabRow, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        indicatorHeight = dp(INDICATOR_HEIGHT_DP);
        indicatorPaint.setColor(SELECTED_COLOR);
    }

    /** Makes one tab per title for the pager's pages and selects the given tab. */
    public void setViewPager(ViewPager viewPager, String[] titles, int currentTab) {
        this.viewPager = viewPager;
        tabRow.removeAllViews();
        int padding = (int) dp(TAB_PADDING_DP);
        // Nothing is checked before the tabs are built, whereas FlycoTabLayout throws
        // IllegalStateException when the pager or its adapter is null, when titles is null or
        // empty, or when the title count differs from the page count.
        for (int i = 0; i < titles.length; i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(v -> this.viewPager.setCurrentItem(index));
            tabRow.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (SlidingTabLayout.this.viewPager != viewPager) {
                    return;
                }
                scrollPosition = position;
                scrollOffset = positionOffset;
                scrollToTab();
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                if (SlidingTabLayout.this.viewPager == viewPager) {
                    selectTab(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        scrollPosition = currentTab;
        scrollOffset = 0;
        selectTab(currentTab);
        viewPager.setCurrentItem(currentTab, false);
    }

    private void selectTab(int position) {
        currentTab = position;
        for (int i = 0; i < tabRow.getChildCount(); i++) {
            ((TextView) tabRow.getChildAt(i)).setTextColor(i == position ? SELECTED_COLOR : UNSELECTED_COLOR);
        }
    }

    /** Keeps the tab under the pager's position in the middle of the row where it can. */
    private void scrollToTab() {
        int count = tabRow.getChildCount();
        if (count == 0 || getWidth() == 0) {
            return;
        }
        float center = tabCenter(scrollPosition, scrollOffset);
        scrollTo((int) (center - getWidth() / 2f), 0);
    }

    private float tabCenter(int position, float offset) {
        int count = tabRow.getChildCount();
        View from = tabRow.getChildAt(Math.min(position, count - 1));
        View to = tabRow.getChildAt(Math.min(position + 1, count - 1));
        float fromCenter = (from.getLeft() + from.getRight()) / 2f;
        float toCenter = (to.getLeft() + to.getRight()) / 2f;
        return tabRow.getLeft() + fromCenter + (toCenter - fromCenter) * offset;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        scrollToTab();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = tabRow.getChildCount();
        if (count == 0) {
            return;
        }
        View from = tabRow.getChildAt(Math.min(scrollPosition, count - 1));
        View to = tabRow.getChildAt(Math.min(scrollPosition + 1, count - 1));
        float left = tabRow.getLeft() + from.getLeft() + (to.getLeft() - from.getLeft()) * scrollOffset;
        float right = tabRow.getLeft() + from.getRight() + (to.getRight() - from.getRight()) * scrollOffset;
        float bottom = getHeight() - getPaddingBottom();
        canvas.drawRect(left, bottom - indicatorHeight, right, bottom, indicatorPaint);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}

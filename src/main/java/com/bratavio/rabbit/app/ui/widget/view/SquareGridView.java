/*
 * Lays out child views in a fixed number of equal-width columns, with the same gap between cells
 * horizontally and vertically. onMeasure measures each visible child without limits to find the
 * widest child and the tallest height. It derives the grid height from how many rows those
 * children fill. onLayout then splits the width left after padding and gaps evenly across the
 * columns, and forces every child to that width and to the largest height seen so far. Once a
 * click listener is set, it is reattached to all children, with their indexes, whenever
 * addView(View, int) runs.
 */
package com.bratavio.rabbit.app.ui.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.bratavio.rabbit.R;

public class SquareGridView extends ViewGroup {

    /**
     * Column count, read from sgv_columnNum (default 3) or set by setColumns; it must be positive,
     * since it is the divisor in gridWidth / numColumns and in i / numColumns.
     */
    private int numColumns;
    /**
     * Pixel gap placed only between adjacent columns and rows, never around the outer edge.
     */
    private int childMargin;

    private static final int DEFAULT_COLUMN_NUM = 3;
    private OnSquareGridChildClickListener onSquareGridChildClickListener;

    /**
     * Width reported by onMeasure: the widest visible child, reset at the start of every measure
     * pass.
     */
    private int mMaxChildWidth = 0;
    private int mGridHeight = 0;

    /**
     * Extra pixels added to the measured height; the setter does not request layout, so a new
     * value applies from the next measure pass.
     */
    private int bottomMargin = 0;
    public SquareGridView(Context context) {
        this(context,null);
    }

    public SquareGridView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SquareGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The TypedArray is recycled once both attributes are read, because it is a pooled object.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SquareGridView);
        numColumns = a.getInteger(R.styleable.SquareGridView_sgv_columnNum,DEFAULT_COLUMN_NUM);
        childMargin = a.getDimensionPixelSize(R.styleable.SquareGridView_sgv_child_margin,0);
        if (a!=null){
            a.recycle();
        }
    }

    /**
     * Attaches the listener to the children present now; children added later get it through the
     * addView override.
     */
    public void setOnSquareGridChildClickListener(OnSquareGridChildClickListener onSquareGridChildClickListener) {
        this.onSquareGridChildClickListener = onSquareGridChildClickListener;
        setChildClickListener();
    }

    /**
     * Reattaches listeners on every child, not just the new one, so an insert in the middle leaves
     * each child reporting its current index.
     */
    @Override
    public void addView(View child, int index) {
        super.addView(child, index);
        if (onSquareGridChildClickListener!=null){
            setChildClickListener();
        }
    }

    public void setBottomMargin(int bottomMargin){
        this.bottomMargin = bottomMargin;
    }

    public void setColumns(int columns){
        numColumns = columns;
        requestLayout();
    }

    /**
     * Gives each child a fresh listener that replaces any earlier one; position is captured as the
     * child's index at the time of this call.
     */
    public void setChildClickListener(){
        for (int i = 0; i <getChildCount() ; i++) {
            final int position = i;
            getChildAt(i).setOnClickListener(view -> {
                onSquareGridChildClickListener.onGridChildClick(view,position);
            });
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        //获取单元格的统一宽度值，l|r均是ViewGroup的外间距
        int gridWidth = r - getPaddingRight() - (l + getPaddingLeft()) - (numColumns -1) * childMargin;

        int childCount = getChildCount();

        if (childCount == 0){
            return;
        }

        //顶部 + 0
        int top = getPaddingTop();

        //左
        int left;

        //循环所有单元格View
        int columnWidth = gridWidth / numColumns;
        // Running maximum of the children's measured heights, so a row placed before a taller
        // child uses the smaller height reached so far.
        int columnHeight = 0;

        for (int i = 0; i <childCount ; i++) {

            View childView = getChildAt(i);

            if (columnHeight < childView.getMeasuredHeight()){
                columnHeight = childView.getMeasuredHeight();
            }

            //左右可是区域
            left = getPaddingLeft() + (i%numColumns) * columnWidth + (i%numColumns)*childMargin;
            //顶部区域
            top = getPaddingTop() + (i/numColumns) * columnHeight + (i/numColumns)*childMargin;

            // Re-measuring with EXACTLY specs makes each child lay out its own content to the cell
            // size; for example, i = 4 with 3 columns lands in column 1, row 1.
            childView.measure(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(columnHeight, MeasureSpec.EXACTLY));
            childView.layout(left, top, left + columnWidth, top + columnHeight);

        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both values are reset so results from an earlier pass cannot carry into this one.
        mMaxChildWidth = 0;
        mGridHeight = 0;


        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);

        // UNSPECIFIED lets each child report its natural size rather than one clipped to this
        // view's bounds.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(sizeWidth, MeasureSpec.UNSPECIFIED);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(sizeHeight, MeasureSpec.UNSPECIFIED);

        int childCount = getChildCount();
        // With no children, View's default sizing under UNSPECIFIED specs falls back to the
        // suggested minimum size.
        if (childCount == 0){
            //调用父类的onMeasure方法
            super.onMeasure(childWidthSpec, childHeightSpec);
            return;
        }

        int childHeight = 0;
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            if (childView.getVisibility() != GONE) {
                //测量每一个ChildView的宽、高
                childView.measure(childWidthSpec, childHeightSpec);
                mMaxChildWidth = Math.max(mMaxChildWidth, childView.getMeasuredWidth());
                childHeight = Math.max(childHeight,childView.getMeasuredHeight());
                // This is recomputed for each visible child, so it ends with the last visible
                // child's row and the tallest height; 7 children, 3 columns, height 100 and margin
                // 10 give 3*100 + 2*10 = 320.
                mGridHeight = ((i / numColumns) + 1) * (childHeight) + (i /numColumns)*childMargin;
            }
        }

        // The parent must supply MarginLayoutParams, or the cast throws ClassCastException.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
        // Adds this view's own top margin from its layout params, but the bottomMargin field
        // rather than the layout bottom margin.
        mGridHeight += layoutParams.topMargin + bottomMargin + getPaddingTop() + getPaddingBottom();

        //设置最终的宽、高
        setMeasuredDimension(resolveSize(mMaxChildWidth, widthMeasureSpec), resolveSize(mGridHeight, heightMeasureSpec));
    }

    /**
     * Receives the clicked child and the index it had when the listeners were last attached.
     */
    public interface OnSquareGridChildClickListener{
        void onGridChildClick(View v,int position);
    }
}

/*
 * Replacement of the MagicIndicator class
 * net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator,
 * which no registry serves: written from its callers only.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.Collections;
import java.util.List;

/**
 * A line under the selected title that slides along while the pager scrolls.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {

    /** The line is as wide as the title view. */
    public static final int MODE_MATCH_EDGE = 0;
    /** The line is as wide as the title's text. */
    public static final int MODE_WRAP_CONTENT = 1;
    /** The line has a fixed width, centred under the title. */
    public static final int MODE_EXACTLY = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float lineHeight;
    private final float lineWidth;
    private int mode = MODE_MATCH_EDGE;
    private float yOffset;
    private Integer[] colors = {0xFFFFFFFF};
    private List<View> titleViews = Collections.emptyList();
    private int position;
    private float positionOffset;

    public LinePagerIndicator(Context context) {
        super(context);
        // These 3 dp and 10 dp sizes are the library's defaults, but this stub has no setters to
        // change them.
        lineHeight = UIUtil.dip2px(context, 3);
        lineWidth = UIUtil.dip2px(context, 10);
    }

    /** One of the MODE_ constants. */
    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    /** Distance in px from the bottom edge to the line. */
    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
        invalidate();
    }

    /** Line colours, used in turn for the pages. */
    public void setColors(Integer... colors) {
        this.colors = colors;
        invalidate();
    }

    @Override
    public void onTitleViewsProvide(List<View> titleViews) {
        this.titleViews = titleViews;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (titleViews.isEmpty() || colors.length == 0) {
            return;
        }
        int current = Math.min(position, titleViews.size() - 1);
        int next = Math.min(current + 1, titleViews.size() - 1);
        float[] from = lineBounds(titleViews.get(current));
        float[] to = lineBounds(titleViews.get(next));
        float left = from[0] + (to[0] - from[0]) * positionOffset;
        float right = from[1] + (to[1] - from[1]) * positionOffset;
        float bottom = getHeight() - yOffset;
        // The library blends the current and next page colours by the scroll offset and rounds the
        // corners; this stub uses the current page's colour alone and draws a square bar.
        paint.setColor(colors[current % colors.length]);
        canvas.drawRect(left, bottom - lineHeight, right, bottom, paint);
    }

    /** Left and right of the line under one title, in this view's coordinates. */
    private float[] lineBounds(View title) {
        float left = title.getLeft();
        float right = title.getRight();
        if (mode == MODE_EXACTLY) {
            float center = (left + right) / 2;
            return new float[] {center - lineWidth / 2, center + lineWidth / 2};
        }
        if (mode == MODE_WRAP_CONTENT && title instanceof TextView) {
            TextView textView = (TextView) title;
            float textWidth = textView.getPaint().measureText(textView.getText().toString());
            float center = (left + right) / 2;
            return new float[] {center - textWidth / 2, center + textWidth / 2};
        }
        return new float[] {left, right};
    }
}

/*
 * Replacement of the MagicIndicator class
 * net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator, which no
 * registry serves: written from its callers only.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

/**
 * The selection mark of a CommonNavigator; implementations are Views laid over the title row,
 * with the row's coordinates.
 */
public interface IPagerIndicator {

    /** The title views, in page order; their bounds are read when drawing. */
    void onTitleViewsProvide(List<View> titleViews);

    /** The pager's scroll position, as ViewPager reports it. */
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
}

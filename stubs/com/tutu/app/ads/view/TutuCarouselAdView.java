/*
 * Plain stand-in of the maker's ad SDK view com.tutu.app.ads.view.TutuCarouselAdView: an empty
 * carousel page, since no ad is ever loaded into it.
 */
package com.tutu.app.ads.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * One carousel ad page.
 */
public class TutuCarouselAdView extends FrameLayout {

    private int adsImageRadius;

    private TutuCarouselAdView(Context context) {
        super(context);
    }

    public static TutuCarouselAdView createAdView(Context context) {
        return new TutuCarouselAdView(context);
    }

    /**
     * Keeps the ad image this far from the page edges, in pixels.
     */
    public void setMargin(int left, int top, int right, int bottom) {
        setPadding(left, top, right, bottom);
    }

    /**
     * Keeps the corner radius for the ad image; no image is shown here.
     */
    public void setAdsImageRadius(int radius) {
        adsImageRadius = radius;
    }
}

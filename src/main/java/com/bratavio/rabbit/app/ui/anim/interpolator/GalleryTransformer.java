/*
 * Scales and fades ViewPager pages by their distance from the center, with floors of 0.7 for scale
 * and 0.6 for alpha.
 */
package com.bratavio.rabbit.app.ui.anim.interpolator;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 画廊变换器
 */
public class GalleryTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.7f;
    private static final float MAX_ALPHA = 0.6f;

    @Override
    public void transformPage(View v, float position) {
        // Position 0 is the centered page; clamp it to the range -1 to +1.
        if (position > 1) {
            position = 1;
        } else if (position < -1) {
            position = -1;
        }
        // E.g. position 0.2 gives 0.8 for both scale and alpha; position 0.5 gives 0.5, which is
        // raised to 0.7 scale and 0.6 alpha.
        float number = 1 - Math.abs(position);
        float scale = Math.max(MIN_SCALE, number);
        float alpha = Math.max(MAX_ALPHA, number);
        v.setScaleX(scale);
        v.setScaleY(scale);
        v.setAlpha(alpha);
    }
}

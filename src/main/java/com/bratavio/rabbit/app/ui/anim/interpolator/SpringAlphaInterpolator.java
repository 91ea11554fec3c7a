/*
 * An Interpolator that maps every input to 0; it keeps a start alpha of 0 and an end alpha of 1 in
 * fields.
 */
package com.bratavio.rabbit.app.ui.anim.interpolator;

import android.view.animation.Interpolator;

/**
 * SpringAlphaInterpolator
 * 弹性动画变换器
 */

public class SpringAlphaInterpolator implements Interpolator {

    private float endAlpha = 1f;// 终了Alpha
    private float startAlpha = 0f;// 起始Alpha

    @Override
    public float getInterpolation(float input) {
        return 0;
    }


}

/*
 * Spring-like Interpolator: a sine wave whose period is factor, damped toward 1 by 2^(-10·input).
 */
package com.bratavio.rabbit.app.ui.anim.interpolator;

import android.view.animation.Interpolator;

/**
 * 弹性缩放变换插值器
 */

public class SpringScaleInterpolator implements Interpolator {
    private float factor;

    /**
     创建弹簧缩放插值器
     @param factor 弹簧摇摆程度，越小弹簧摇摆效果越陡
     */
    public SpringScaleInterpolator(float factor) {
        this.factor = factor;
    }

    @Override
    public float getInterpolation(float input) {
        // At input 0 the sine term is sin(-π/2) = -1, giving 0; by input 1 the damping 2^-10
        // leaves about 0.001 of swing around 1.
        return (float) (Math.pow(2, -10 * input) * Math.sin((input - factor / 4) * (2 * Math.PI) / factor) + 1);
    }
}

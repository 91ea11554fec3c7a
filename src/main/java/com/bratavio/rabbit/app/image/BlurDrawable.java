/*
 * Blurs what a given View draws and paints the result, with an overlay color on top, as a
 * drawable. Each draw() calls prepare() to fit a shrunken offscreen bitmap and RenderScript
 * buffers to the view's size. drawBlur() then renders the view into that bitmap, blur() runs the
 * intrinsic blur into a second bitmap, and the result is scaled back up at the view's position
 * minus the draw offset. Below API 17, or after setEnabled(false), only the plain ColorDrawable
 * color is painted.
 */
package com.bratavio.rabbit.app.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;
import android.view.Window;

public class BlurDrawable extends ColorDrawable {

    /**
     * 用来创建RenderScript的上下文
     */
    private RenderScript mRenderScript;
    /**
     * Blurs 4-byte RGBA pixels (U8_4), matching the ARGB_8888 bitmaps that prepare() creates.
     */
    private ScriptIntrinsicBlur mBlurScript;

    /**
     * 需要被模糊的View
     */
    private View mBlurredBgView;
    /**
     * mBitmapToBlur receives the view drawn at 1/mDownsampleFactor scale, and mBlurredBitmap
     * receives the blur result; both have the size prepare() computes.
     */
    private Bitmap mBitmapToBlur, mBlurredBitmap;
    private Canvas mBlurringCanvas;

    /**
     * 下采样因子，用于提高模糊性能
     */
    private int mDownsampleFactor;

    /**
     * 下采样因子是否被改变了
     */
    private boolean mDownsampleFactorChanged;

    /**
     * 模糊Layout的宽高
     */
    private int mBlurredViewWidth, mBlurredViewHeight;

    /**
     * 在模糊Layout之上叠加一层颜色
     */
    private int mOverlayColor;

    private Allocation mBlurInput, mBlurOutput;
    /**
     * False below API 17, where no RenderScript objects are ever created, so every method that
     * would use them returns early.
     */
    private boolean enabled;
    /**
     * Subtracted from the view's x and y when the blurred bitmap is placed on the target canvas.
     */
    private float offsetX,offsetY;


    /**
     * 构造函数
     *
     * @param blurViewBgContainer 需要被模糊的Layout
     */
    public BlurDrawable(View blurViewBgContainer) {
        mBlurredBgView = blurViewBgContainer;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            enabled = false;
        } else {
            // Must be set before initializeRenderScript(), because its setBlurRadius() and
            // setDownsampleFactor() calls return early while disabled and would leave radius and
            // factor unset.
            enabled = true;
            initializeRenderScript(blurViewBgContainer.getContext());
        }
    }

    /**
     * 使用Activity的DecorView作为被模糊的View
     *
     * @param activity activity
     */
    public BlurDrawable(Activity activity) {
        this(activity.getWindow().getDecorView());
    }

    public BlurDrawable(Window window) {
        this(window.getDecorView());
    }


    public void setBlurRadius(int radius) {
        if (!enabled) {
            return;
        }

        // ScriptIntrinsicBlur accepts radii above 0 up to 25 and throws for any other value.
        mBlurScript.setRadius(radius);
    }

    /**
     * 下采样因子，用于设置图片宽高
     *
     * @param factor 因子
     */
    public void setDownsampleFactor(int factor) {
        // Validated before the enabled check, so a bad factor throws even when blurring is off.
        if (factor <= 0) {
            throw new IllegalArgumentException("Downsample factor must be greater than 0.");
        }
        if (!enabled) {
            return;
        }

        if (mDownsampleFactor != factor) {
            mDownsampleFactor = factor;
            mDownsampleFactorChanged = true;//当采样因子改变后，将重新计算各种配置
        }
    }


    public void setOverlayColor(int color) {
        mOverlayColor = color;
        setColor(color);
    }


    /**
     * The factor starts at 0, so the 8 set here always raises the changed flag and the first
     * prepare() builds every buffer.
     */
    private void initializeRenderScript(Context context) {
        mRenderScript = RenderScript.create(context);
        mBlurScript = ScriptIntrinsicBlur.create(mRenderScript, Element.U8_4(mRenderScript));
        setBlurRadius(12);
        setDownsampleFactor(8);
    }

    /**
     * Returns false only when a bitmap cannot be created; drawBlur() then paints just the overlay
     * color.
     */
    protected boolean prepare() {
        //确定要预处理图片的宽高
        final int width = mBlurredBgView.getWidth();
        final int height = mBlurredBgView.getHeight();
        //如果被模糊的背景图片发生了改变，才继续执行相关的逻辑
        if (mBlurringCanvas == null || mDownsampleFactorChanged
                || mBlurredViewWidth != width || mBlurredViewHeight != height) {
            mDownsampleFactorChanged = false;

            mBlurredViewWidth = width;
            mBlurredViewHeight = height;

            // Example: a 1080 by 1920 view at factor 8 gives 135 by 240. The rounding below drops
            // the remainder and always adds 4, giving 136 by 244, and a 0 by 0 view gives 4 by 4.
            int scaledWidth = width / mDownsampleFactor;
            int scaledHeight = height / mDownsampleFactor;

            //宽和高都必须是4的倍数
            scaledWidth = scaledWidth - scaledWidth % 4 + 4;
            scaledHeight = scaledHeight - scaledHeight % 4 + 4;

            //创建预处理和处理完成后的Bitmap
            if (mBlurredBitmap == null || mBlurredBitmap.getWidth() != scaledWidth
                    || mBlurredBitmap.getHeight() != scaledHeight) {
                //等待模糊处理的Bitmap
                mBitmapToBlur = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
                if (mBitmapToBlur == null) {
                    return false;
                }
                //处理完成后的Bitmap
                mBlurredBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
                if (mBlurredBitmap == null) {
                    return false;
                }
            }

            // Canvas and allocations are rebuilt on every pass through this branch, even when the
            // bitmaps are reused, so they always wrap the current mBitmapToBlur.
            mBlurringCanvas = new Canvas(mBitmapToBlur);
            mBlurringCanvas.scale(1f / mDownsampleFactor, 1f / mDownsampleFactor); //BitMap的宽高发生了改变，此处Canvas也需要进行相应的变化

            mBlurInput = Allocation.createFromBitmap(mRenderScript, mBitmapToBlur, Allocation.MipmapControl.MIPMAP_NONE,
                    Allocation.USAGE_SCRIPT);
            mBlurOutput = Allocation.createTyped(mRenderScript, mBlurInput.getType());
        }
        return true;
    }


    /**
     * Relies on a successful prepare(), since the allocations it fills are built there and match
     * the size of mBitmapToBlur.
     */
    protected void blur(Bitmap input, Bitmap output) {
        if (!enabled) {
            return;
        }

        mBlurInput.copyFrom(input);
        mBlurScript.setInput(mBlurInput);
        mBlurScript.forEach(mBlurOutput);
        mBlurOutput.copyTo(output);
    }

    /**
     * Enable (or disable) the drawable.
     *
     * @param enabled true to blur, false to do nothing
     */
    public void setEnabled(boolean enabled) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            this.enabled = false;
        } else {
            this.enabled = enabled;
        }
    }

    /**
     * 释放RenderScript资源，在不再使用时调用
     */
    public void onDestroy() {
        if (!enabled) {
            return;
        }

        if (mRenderScript != null) {
            mRenderScript.destroy();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // When disabled, ColorDrawable fills with its color, which setOverlayColor() also sets.
        if (!enabled) {
            super.draw(canvas);
        } else {
            drawBlur(canvas);
        }
    }


    private void drawBlur(final Canvas canvas) {
        if (prepare()) {
            // The base is the background's color when it is a ColorDrawable and transparent
            // otherwise; either way the previous frame's pixels are wiped.
            final Drawable background = mBlurredBgView.getBackground();
            if (background != null && background instanceof ColorDrawable) {
                mBitmapToBlur.eraseColor(((ColorDrawable) background).getColor());
            } else {
                mBitmapToBlur.eraseColor(Color.TRANSPARENT);//填充成透明色
            }
            mBlurredBgView.draw(mBlurringCanvas);//将被模糊的View画到离屏Canvas上
            blur(mBitmapToBlur, mBlurredBitmap);//对离屏Canvas进行模糊
            canvas.save();
            //这里需要注意X和Y的偏移，取决于Layout的布局方式
            canvas.translate(
                    mBlurredBgView.getX()-offsetX,
                    mBlurredBgView.getY()-offsetY);
            // Scales up by the factor plus 0.5 across and plus 0.3 down, which is 8.5 and 8.3 at
            // factor 8.
            canvas.scale(mDownsampleFactor+0.5f, mDownsampleFactor+0.3f);
            canvas.drawBitmap(mBlurredBitmap, 0, 0, null);//将模糊后的Bitmap画到画布上
            canvas.restore();
        }
        // Drawn outside the prepare() check, so the overlay appears even when no blur was drawn.
        canvas.drawColor(mOverlayColor);
    }

    public void setDrawOffset(float offsetX, float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }
}

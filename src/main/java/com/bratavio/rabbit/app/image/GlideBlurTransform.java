/*
 * Glide transformation that center-crops a bitmap to the requested size through CenterCrop, then
 * blurs the crop with TutuFastBlur at a radius of 25 unless the constructor is given another.
 */
package com.bratavio.rabbit.app.image;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bratavio.rabbit.app.core.TutuFastBlur;

import java.security.MessageDigest;

public class GlideBlurTransform extends CenterCrop {
    private static final int DEFAULT_RADIUS = 25;
    /**
     * Joined with the radius to form both the hash and the disk cache key.
     */
    private static final String ID = "com.bratavio.rabbit.app.image.GlideBlurTransform";
    private int radius = DEFAULT_RADIUS;

    public GlideBlurTransform() {
        super();
        radius = DEFAULT_RADIUS;

    }

    public GlideBlurTransform(int radius) {
        super();
        this.radius = radius;
    }



    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Cropping first means the blur works on a bitmap of outWidth by outHeight.
        toTransform = super.transform(pool, toTransform, outWidth, outHeight);
        return getBlurBitmap(toTransform);
    }

    private Bitmap getBlurBitmap(Bitmap original) {
        if (original == null) return null;
        return TutuFastBlur.blurBitmap(original,radius);
    }

    // Glide caches by these, so a blur never shares an entry with a plain crop or another radius.
    @Override
    public boolean equals(Object o) {
        return o instanceof GlideBlurTransform && ((GlideBlurTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return (ID + radius).hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // For radius 25 the digest receives the bytes of the ID followed by "25".
        messageDigest.update((ID + radius).getBytes(CHARSET));
    }

}

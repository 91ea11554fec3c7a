/*
 * Replacement of the maker's library class com.aizhi.android.tool.glide.ImageDisplay, which no
 * registry serves: written from its callers only. The loading is handed on to Glide.
 */
package com.aizhi.android.tool.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;
import com.bumptech.glide.load.resource.bitmap.Rotate;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Loads images from addresses into ImageViews. A placeholder of 0 means none. Rounded images
 * take a corner set: 1 top left, 2 top right, 4 bottom left, 8 bottom right, added up (15 rounds
 * all four, 3 the top two).
 */
public final class ImageDisplay {

    private static final int TOP_LEFT = 1;
    private static final int TOP_RIGHT = 2;
    private static final int BOTTOM_LEFT = 4;
    private static final int BOTTOM_RIGHT = 8;
    private static final int ALL_CORNERS = TOP_LEFT | TOP_RIGHT | BOTTOM_LEFT | BOTTOM_RIGHT;

    private static final ImageDisplay INSTANCE = new ImageDisplay();

    /** Told when a load ends. */
    public interface ImageDisplayListener {
        void onLoadFailed();

        void onResourceReady();
    }

    private ImageDisplay() {
    }

    public static ImageDisplay getImageDisplay() {
        return INSTANCE;
    }

    private static RequestBuilder<Drawable> request(ImageView view, String url, int placeholder) {
        RequestBuilder<Drawable> builder = Glide.with(view).load(url);
        if (placeholder != 0) {
            builder = builder.placeholder(placeholder);
        }
        return builder;
    }

    private static GranularRoundedCorners corners(int radius, int cornerSet) {
        return new GranularRoundedCorners(
                (cornerSet & TOP_LEFT) != 0 ? radius : 0,
                (cornerSet & TOP_RIGHT) != 0 ? radius : 0,
                (cornerSet & BOTTOM_RIGHT) != 0 ? radius : 0,
                (cornerSet & BOTTOM_LEFT) != 0 ? radius : 0);
    }

    /** Loads the image as the view's scale type shows it. */
    public void displayImage(ImageView view, String url) {
        displayImage(view, url, 0);
    }

    /** Loads the image as the view's scale type shows it, with a placeholder. */
    public void displayImage(ImageView view, String url, int placeholder) {
        request(view, url, placeholder).into(view);
    }

    /** Loads the image cut to a circle. */
    public void displayCircleImage(ImageView view, String url, int placeholder) {
        request(view, url, placeholder).transform(new CircleCrop()).into(view);
    }

    /** Loads the image centre-cropped with all four corners rounded by radius pixels. */
    public void displayRoundImage(ImageView view, int radius, String url, int placeholder) {
        displayRoundImage(view, radius, ALL_CORNERS, url, placeholder);
    }

    /** Loads the image centre-cropped with the given corners rounded by radius pixels. */
    public void displayRoundImage(ImageView view, int radius, int cornerSet, String url, int placeholder) {
        request(view, url, placeholder).transform(new CenterCrop(), corners(radius, cornerSet)).into(view);
    }

    /**
     * Loads the whole image fitted into the view, keeping its proportions, with the given corners
     * rounded by radius pixels.
     */
    public void displayAutoSizeRoundImage(ImageView view, int radius, int cornerSet, String url, int placeholder) {
        request(view, url, placeholder).transform(new FitCenter(), corners(radius, cornerSet)).into(view);
    }

    /** Loads the image turned clockwise by the given degrees (whole degrees). */
    public void displayRotateImage(ImageView view, float degrees, String url, int placeholder) {
        request(view, url, placeholder).transform(new Rotate(Math.round(degrees))).into(view);
    }

    /** Loads the image at its own size and tells the listener how the load ended. */
    public void displayOriginalImage(ImageView view, String url, ImageDisplayListener listener) {
        Glide.with(view).load(url)
                .override(Target.SIZE_ORIGINAL)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
                                                boolean isFirstResource) {
                        listener.onLoadFailed();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        listener.onResourceReady();
                        return false;
                    }
                })
                .into(view);
    }

    /** Loads the image through the given bitmap transformation. */
    public void displayTransformImage(ImageView view, String url, int placeholder, Transformation<Bitmap> transformation) {
        request(view, url, placeholder).transform(transformation).into(view);
    }
}

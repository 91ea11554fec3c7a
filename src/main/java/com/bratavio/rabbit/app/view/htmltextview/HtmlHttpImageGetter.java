/*
 * Supplies the Drawable that Html.fromHtml asks for at each img tag: an empty placeholder comes
 * back at once, while Glide loads the bitmap in the background and hands it to that same
 * placeholder later. The size is worked out when the bitmap arrives, from the container's width
 * minus its padding at that moment, not when the text is parsed.
 */
package com.bratavio.rabbit.app.view.htmltextview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Fetches the images of HTML text over HTTP (through Glide) for a TextView: each image first
 * takes no space and is drawn once loaded, scaled to the view's width when asked, and the text
 * is laid out again. Relative image addresses are resolved against the base URL, if one is given.
 */
public class HtmlHttpImageGetter implements Html.ImageGetter {

    private final TextView container;
    private final String baseUrl;
    private final boolean matchParentWidth;

    public HtmlHttpImageGetter(TextView container, String baseUrl, boolean matchParentWidth) {
        this.container = container;
        this.baseUrl = baseUrl;
        this.matchParentWidth = matchParentWidth;
    }

    @Override
    public Drawable getDrawable(String source) {
        // Returned right away with empty bounds, so the text first takes no room for it; this
        // instance receives the loaded image later.
        final UrlDrawable drawable = new UrlDrawable();
        String address = resolve(source);
        if (address == null) {
            // An empty or unresolvable source leaves the placeholder empty for good, and no load
            // is started.
            return drawable;
        }
        Glide.with(container).asBitmap().load(address).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                BitmapDrawable image = new BitmapDrawable(container.getResources(), resource);
                int width = resource.getWidth();
                int height = resource.getHeight();
                // Horizontal room inside the padding; it is zero or negative while the view has
                // not been laid out.
                int available = container.getWidth() - container.getPaddingLeft() - container.getPaddingRight();
                // Scales only once the view has a width; it then fills the width when
                // matchParentWidth is set, or else shrinks only images wider than the room,
                // keeping the aspect ratio: 1000x500 in 400 px of room becomes 400x200.
                if (available > 0 && (matchParentWidth || width > available)) {
                    // Height is scaled before width is overwritten; Math.max keeps a zero-width
                    // bitmap from dividing by zero.
                    height = height * available / Math.max(1, width);
                    width = available;
                }
                image.setBounds(0, 0, width, height);
                drawable.setImage(image);
                // Lays the text out again so the image gets its room.
                container.setText(container.getText());
            }

            // Left empty: the placeholder keeps drawing the bitmap it was given.
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
        return drawable;
    }

    /** The absolute address of the image, or null when it cannot be made one. */
    private String resolve(String source) {
        if (source == null || source.isEmpty()) {
            return null;
        }
        try {
            // Without a base URL the source must already be absolute; with one, a relative path is
            // joined to it by java.net.URL rules, and an absolute source stays as it is.
            return baseUrl == null ? new URL(source).toString() : new URL(new URL(baseUrl), source).toString();
        } catch (MalformedURLException e) {
            return null;
        }
    }

    /** Stands in for an image until it is loaded. */
    private static class UrlDrawable extends BitmapDrawable {
        private Drawable image;

        void setImage(Drawable image) {
            this.image = image;
            // Takes the image's bounds so that the span holding this placeholder measures to the
            // loaded size at the next layout.
            setBounds(image.getBounds());
        }

        @Override
        public void draw(Canvas canvas) {
            if (image != null) {
                image.draw(canvas);
            }
        }
    }
}

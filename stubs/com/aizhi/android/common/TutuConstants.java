/*
 * Replacement of the maker's library class com.aizhi.android.common.TutuConstants, which no
 * registry serves: written from its callers only.
 */
package com.aizhi.android.common;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.aizhi.android.net.rx.RetrofitFactory;
import com.bumptech.glide.load.engine.cache.DiskCache;

import java.io.File;

/**
 * Shared constants and checks of the image loading.
 */
public final class TutuConstants {

    /**
     * The image cache folder: Glide's default disk cache in the app's cache folder. Read after
     * the application has initialised RetrofitFactory.
     */
    public static final String IMG_CACHE_DIR = new File(RetrofitFactory.getRetrofitFactory().getContext().getCacheDir(),
            DiskCache.Factory.DEFAULT_DISK_CACHE_DIR).getAbsolutePath();

    private TutuConstants() {
    }

    /**
     * Whether an image may be loaded for a view of this context: false once the activity behind
     * it is finishing or destroyed (Glide refuses loads for a destroyed activity).
     */
    public static boolean isLoadImage(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }
}

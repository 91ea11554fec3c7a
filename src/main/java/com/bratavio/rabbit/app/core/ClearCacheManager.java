/*
 * Lazily created singleton. clearCache posts the start event on the caller's thread, clears
 * Glide's disk cache on an RxJava io thread, and posts the end event from that io thread.
 */
package com.bratavio.rabbit.app.core;

import com.aizhi.android.net.rx.RetrofitFactory;
import com.bratavio.rabbit.market.event.ClearCacheEvent;
import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.schedulers.Schedulers;

/**
 * Empties the image cache, Glide's disk cache (the folder TutuConstants.IMG_CACHE_DIR). Progress
 * is told on the default EventBus: ClearCacheEvent status 0 when the clear starts, status 1 when
 * it has ended (also when it failed).
 */
public class ClearCacheManager {

    private static ClearCacheManager clearCacheManager;

    private ClearCacheManager() {
    }

    public static synchronized ClearCacheManager getClearCacheManager() {
        if (clearCacheManager == null) {
            clearCacheManager = new ClearCacheManager();
        }
        return clearCacheManager;
    }

    /**
     * Starts the clear on a background thread (Glide refuses to clear its disk cache on the main
     * thread) and returns at once.
     */
    public void clearCache() {
        // This is posted before the work is scheduled, so status 0 is always posted before status
        // 1.
        EventBus.getDefault().post(new ClearCacheEvent(0));
        Schedulers.io().scheduleDirect(() -> {
            try {
                Glide.get(RetrofitFactory.getRetrofitFactory().getContext()).clearDiskCache();
            } catch (RuntimeException e) {
                // The cache stays as it was; the end is still told so the progress closes.
            }
            // This post comes from the io thread, and a subscriber using EventBus's default
            // POSTING mode receives it on that thread.
            EventBus.getDefault().post(new ClearCacheEvent(1));
        });
    }
}

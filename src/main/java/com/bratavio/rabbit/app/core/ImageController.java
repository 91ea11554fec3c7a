/*
 * Calls the listener's onLoadImage synchronously, and only when TutuConstants.isLoadImage allows
 * loading for the context; otherwise nothing is called.
 */
package com.bratavio.rabbit.app.core;

import android.content.Context;

import com.aizhi.android.common.TutuConstants;

/**
 * Gate of the image loads: a load runs only while images may be loaded for the context.
 */
public class ImageController {

    public static void getImageStatus(Context context, OnImageStatusListener listener) {
        if (TutuConstants.isLoadImage(context)) {
            listener.onLoadImage();
        }
    }

    /**
     * The callback runs on the thread that called getImageStatus.
     */
    public interface OnImageStatusListener {
        void onLoadImage();
    }
}

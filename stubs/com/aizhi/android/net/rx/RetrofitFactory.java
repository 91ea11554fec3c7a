/*
 * Replacement of the maker's library class com.aizhi.android.net.rx.RetrofitFactory, which no
 * registry serves: written from its callers only.
 */
package com.aizhi.android.net.rx;

import android.content.Context;

/**
 * Holds the application Context for code that has none at hand. The application calls
 * {@link #init(Context)} once in its onCreate.
 */
public final class RetrofitFactory {

    private static final RetrofitFactory INSTANCE = new RetrofitFactory();

    private Context context;

    private RetrofitFactory() {
    }

    public static RetrofitFactory getRetrofitFactory() {
        return INSTANCE;
    }

    /** Stores the application Context of the given context. */
    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The application Context stored by {@link #init(Context)}. */
    public Context getContext() {
        return context;
    }
}

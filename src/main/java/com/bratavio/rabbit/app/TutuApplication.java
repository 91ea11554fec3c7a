package com.bratavio.rabbit.app;

import android.app.Application;
import android.content.Context;

import com.aizhi.android.net.rx.RetrofitFactory;

/**
 * The app object: a singleton reached by getInstance().
 */
public class TutuApplication extends Application {

    /**
     * Set by the launch screen, read and reset by the main screen.
     */
    public static boolean TUTU_FIRST_APP_STATE = false;

    private static TutuApplication instance;

    public static TutuApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        RetrofitFactory.getRetrofitFactory().init(this);
    }

    public Context getContext() {
        return getApplicationContext();
    }
}

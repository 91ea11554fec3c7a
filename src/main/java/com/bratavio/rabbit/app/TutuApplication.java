/*
 * Sets up the app's shared services at process start and holds the process-wide instance and a
 * lazily built TutuModel. onCreate first publishes the instance. It then initialises networking,
 * package-change watching, xUtils, notifications, push and crash handling, in that order.
 * Uploading earlier crash logs comes last, after the handler for this run is in place.
 */
package com.bratavio.rabbit.app;

import android.app.Application;
import android.content.Context;

import com.aizhi.android.net.rx.RetrofitFactory;
import com.bratavio.rabbit.app.common.crash.CrashHandler;
import com.bratavio.rabbit.app.common.crash.CrashLogUploader;
import com.bratavio.rabbit.app.core.TutuModel;
import com.bratavio.rabbit.market.notify.NotifyManager;
import com.bratavio.rabbit.market.notify.PushManager;
import com.bratavio.rabbit.market.receiver.PackageChangeReceiver;

import org.xutils.x;

/**
 * The app object: a singleton reached by getInstance().
 */
public class TutuApplication extends Application {

    /**
     * Set by the launch screen, read and reset by the main screen.
     */
    public static boolean TUTU_FIRST_APP_STATE = false;

    /**
     * Null until onCreate runs, so getInstance returns null to any code that runs before that.
     */
    private static TutuApplication instance;

    private TutuModel tutuModel;

    public static TutuApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any other setup, so code run by the initialisers below already finds the
        // instance.
        instance = this;
        RetrofitFactory.getRetrofitFactory().init(this);
        PackageChangeReceiver.register(this);
        // The notification store opens its database through xUtils, which needs the application.
        x.Ext.init(this);
        NotifyManager.getInstance().init(this);
        PushManager.getPushManager().init(this);
        // Registration follows init on the same manager, which must already be set up.
        PushManager.getPushManager().registerUMengPush();
        // Crashes are saved by CrashHandler and sent on the next start.
        CrashHandler.getInstance().init(this);
        CrashLogUploader.uploadCrashLogs(this);
    }

    public Context getContext() {
        return getApplicationContext();
    }

    /**
     * The install-status checker the download buttons share.
     */
    public synchronized TutuModel getTutuModel() {
        // Synchronized, so screens asking at the same moment share one TutuModel instead of each
        // building its own.
        if (tutuModel == null) {
            tutuModel = new TutuModel(this);
        }
        return tutuModel;
    }
}

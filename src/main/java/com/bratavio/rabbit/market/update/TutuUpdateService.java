/*
 * Runs the app's update check and routes taps on its notifications. The static check sends the
 * installed version code and name to the network API, fills a bean from the answer and always
 * posts that bean on the EventBus, whether the check succeeded or not. The service is only ever
 * started, never bound. Each start command handles one of the two notification actions and then
 * stops itself, so no state is kept between commands.
 */
package com.bratavio.rabbit.market.update;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.aizhi.android.net.NetListener;
import com.aizhi.android.system.MobileInfo;
import com.aizhi.android.tool.db.SystemShared;
import com.bratavio.rabbit.app.network.TutuNetApi;
import com.bratavio.rabbit.market.activity.TutuMainActivity;
import com.bratavio.rabbit.market.activity.TutuNewVersionActivity;
import com.bratavio.rabbit.market.notify.NotifyManager;
import com.bratavio.rabbit.market.update.bean.TutuUpdateBean;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * The app's self-update. CheckTutuAppUpdate asks the server for the newest version and posts the
 * answer as a TutuUpdateBean; a newer version is also stored as "tutu_top_version" and shown as a
 * notification. The service handles the notifications' taps: ACTION_CLICK_UPDATE opens the
 * new-version screen, ACTION_OPEN_DOWNLOAD_UPDATE the updates tab of the download manager.
 */
public class TutuUpdateService extends Service {

    public static final String ACTION_OPEN_DOWNLOAD_UPDATE = "com.tutu.market.android.ACTION_OPEN_DOWNLOAD_UPDATE";
    public static final String ACTION_CLICK_UPDATE = "com.tutu.market.CLICK_UPDATE";
    public static final String EXTRA_UPDATE_INFO = "extra_update_info";

    /**
     * Asks the server for the newest version of the app. The answer is always posted: status 1
     * newer version, 0 up to date, -1 the check failed.
     */
    public static void CheckTutuAppUpdate(Context context) {
        // The listener captures this context until the answer arrives, so the application context
        // is used rather than the caller's, which may be an activity.
        final Context appContext = context.getApplicationContext();
        // Captured for the comparison in formatJson: installed 40 and a server answer of 41 give
        // status 1, and an answer of 40 gives 0.
        final int installed = MobileInfo.getInstance().getVersion(appContext);
        TutuNetApi.getTutuNetApi().getTutuNewVersion(installed, MobileInfo.getInstance().getVersionName(appContext),
                new NetListener() {
                    @Override
                    public void onResponse(int code, JSONObject json, String msg) {
                        TutuUpdateBean bean = new TutuUpdateBean();
                        // Only code 1 with a body counts as an answer. Any other code, or a null
                        // body, gives status -1 and leaves every other field at its default (0 or
                        // null).
                        if (code == 1 && json != null) {
                            bean.formatJson(json, installed);
                            // Saved for status 0 as well, so the stored value is the server's
                            // newest version code, not only a newer one.
                            SystemShared.saveValue(appContext, "tutu_top_version", bean.getVersionCode());
                            if (bean.getUpdateStatus() > 0) {
                                // init is called with the application context before every use of
                                // the manager, here and in onStartCommand.
                                NotifyManager.getInstance().init(appContext);
                                NotifyManager.getInstance().showTutuUpdateNotify(bean);
                            }
                        } else {
                            bean.setUpdateStatus(-1);
                        }
                        // Posted on both paths, so a subscriber always hears back once per check.
                        EventBus.getDefault().post(bean);
                    }
                });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (ACTION_CLICK_UPDATE.equals(intent.getAction())) {
                // A missing or null extra opens nothing, and the service still stops below.
                TutuUpdateBean bean = intent.getParcelableExtra(EXTRA_UPDATE_INFO);
                if (bean != null) {
                    NotifyManager.getInstance().init(getApplicationContext());
                    // The notification is removed before the screen opens, so it does not stay in
                    // the shade after it is tapped.
                    NotifyManager.getInstance().cancelNotify(NotifyManager.UPDATE_TUTU_UPDATE_NOTIFY_ID);
                    TutuNewVersionActivity.StartTutuUpdateActivity(this, bean);
                }
            } else if (ACTION_OPEN_DOWNLOAD_UPDATE.equals(intent.getAction())) {
                // The main screen routes this action to the updates tab of the manager.
                TutuMainActivity.startMainActivity(this, new Intent(ACTION_OPEN_DOWNLOAD_UPDATE));
            }
        }
        // stopSelf(startId) does not stop the service if a newer start has arrived.
        // START_NOT_STICKY keeps the system from recreating the service after it is killed, so a
        // null intent is rare and is simply stopped.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; callers must start the service with one of the two actions.
        return null;
    }
}

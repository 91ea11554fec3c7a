/*
 * Posts and cancels the app's system notifications through one shared instance. init must run
 * first: it keeps the Context, opens the database handle, gets NotificationManager and, on Android
 * 8.0 and later, creates the channel every builder here uses. Update notices use fixed IDs, so
 * reposting replaces the shown entry, while getNotifyID lends IDs from a small pool that
 * cancelNotify returns.
 */
package com.bratavio.rabbit.market.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.bratavio.rabbit.R;
import com.bratavio.rabbit.market.update.TutuUpdateService;
import com.bratavio.rabbit.market.update.bean.TutuUpdateBean;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class NotifyManager {
    public static final String CHANNEL_ID_STRING = "TutuApp";


    /**
     * Fixed IDs 6230 to 6299 never overlap the pooled IDs 923 to 932, so the two kinds cannot
     * replace each other.
     */
    public static final int ADD_DOWNLOAD_NOTIFY_ID = 6298;



    public static final int SUCCESS_DOWNLOAD_NOTIFY_ID = 6299;

    /**
     * 等待无线下载通知
     */
    public static final int WAIT_WIFI_DOWNLOAD_NOTIFY_ID = 6230;


    /**
     * 待安装更新的通知
     */
    public static final int UPDATE_INSTALL_DOWNLOAD_NOTIFY_ID = 6231;


    /**
     * 图图更新的通知
     */
    public static final int UPDATE_TUTU_UPDATE_NOTIFY_ID = 6232;


    public static final int UPDATE_TUTU_UNZIP_NOTIFY_ID = 6233;


    private static NotifyManager ins;

    private static final String TAG = NotifyManager.class.getSimpleName();

    private Context mContext;

    private NotificationChannel notificationChannel;

    private NotificationManager mNotificationManager;

    /**
     * Pool IDs currently handed out; getNotifyID adds to it, cancelNotify removes from it, and it
     * stays null until init.
     */
    private List<Integer> usedNotifyIdList;

    DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
            .setDbName("TutuMarket.db")
            .setDbVersion(5);

    private DbManager mDbManager;

    private NotifyManager() {

    }

    /**
     * Creates the instance on first call; it cannot post anything until init has run.
     */
    public static NotifyManager getInstance() {
        if (ins == null) {
            synchronized (NotifyManager.class) {
                ins = new NotifyManager();
            }
        }
        return ins;
    }

    /**
     * Each field is created only while null, so repeated calls reuse them, but mContext is
     * replaced every time; a DbException leaves mDbManager null until a later call succeeds.
     */
    public void init(Context context) {
        mContext = context;
        if (mDbManager == null) {
            try {
                mDbManager = x.getDb(daoConfig);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationChannel == null) {
                // Same ID as the setChannelId calls below; IMPORTANCE_MIN keeps these notices
                // quiet.
                notificationChannel = new NotificationChannel(CHANNEL_ID_STRING, CHANNEL_ID_STRING, NotificationManager.IMPORTANCE_MIN);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.setShowBadge(true);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                mNotificationManager.createNotificationChannel(notificationChannel);
            }

        }

        if (usedNotifyIdList == null) {
            usedNotifyIdList = new ArrayList<>();
        }
    }


    /**
     * Cancels the five fixed-ID notifications listed below; IDs handed out by getNotifyID are left
     * as they are.
     */
    public void cancelAllNotify() {
        cancelNotify(ADD_DOWNLOAD_NOTIFY_ID);
        cancelNotify(SUCCESS_DOWNLOAD_NOTIFY_ID);
        cancelNotify(WAIT_WIFI_DOWNLOAD_NOTIFY_ID);
        cancelNotify(UPDATE_INSTALL_DOWNLOAD_NOTIFY_ID);
        cancelNotify(UPDATE_TUTU_UPDATE_NOTIFY_ID);
    }


    private static final int[] NOTIFY_ID_POOL = {923, 924, 925, 926, 927, 928, 929, 930, 931, 932};

    /**
     * Returns the first pool ID not yet in use and records it. Example: with 923 and 924 taken,
     * the scan skips them, returns 925 and adds it to the list. If all ten are taken, or init has
     * not created the list, it returns 923 without recording it, so that ID may be shared.
     */
    public int getNotifyID() {
        int notifyId = NOTIFY_ID_POOL[0];
        if (usedNotifyIdList != null) {
            for (int i = 0; i < NOTIFY_ID_POOL.length; i++) {
                if (!usedNotifyIdList.contains(NOTIFY_ID_POOL[i])) {
                    notifyId = NOTIFY_ID_POOL[i];
                    usedNotifyIdList.add(notifyId);
                    break;
                }
            }
        }
        return notifyId;
    }

    //  通知类型
//    1.添加下载任务的通知
//    2.下载任务完成的通知
//    3.下载任务等等网络的通知
//    4.待安装更新的通知
    public void showTutuUpdateNotify(TutuUpdateBean tutuUpdateBean) {
        createTutuUpdateNotify(tutuUpdateBean, UPDATE_TUTU_UPDATE_NOTIFY_ID);
    }

    /**
     * A positive count posts or refreshes the notice; zero or less removes it.
     */
    public void showUpdateInstallNotify(int number) {
        if (number > 0)
            createUpdateNotify(number, UPDATE_INSTALL_DOWNLOAD_NOTIFY_ID);
        else
            cancelNotify(UPDATE_INSTALL_DOWNLOAD_NOTIFY_ID);

    }


    private void createUpdateNotify(int number, int notifyId) {
        Intent intent = new Intent();
        intent.setClass(mContext, TutuUpdateService.class);
        intent.setAction("com.tutu.market.android.ACTION_OPEN_DOWNLOAD_UPDATE");

        // Request code 0 is also used by createTutuUpdateNotify, but the intents have different
        // actions, so they yield separate PendingIntents; FLAG_UPDATE_CURRENT refreshes the extras
        // of an existing match.
        PendingIntent pendingIntent = PendingIntent.getService(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        String content = mContext.getString(R.string.tutu_install_update_count_tip);
        // Replaces every # in the string resource with the count, so a count of 3 turns each #
        // into 3.
        content = content.replace("#", String.valueOf(number));
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(mContext);
        notificationBuilder.setContentTitle(mContext.getString(R.string.tutu_install_update_tip))
                .setContentText(content)
                .setContentIntent(pendingIntent)
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher))
                .setSmallIcon(R.mipmap.ic_launcher);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder.setChannelId(CHANNEL_ID_STRING);
        }
        Notification notification = notificationBuilder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        mNotificationManager.notify(notifyId, notification);
    }


    /**
     * Wraps the update bean under extra_update_info; since FLAG_UPDATE_CURRENT updates the
     * existing PendingIntent's extras, a tap delivers the bean from the most recent call.
     */
    private void createTutuUpdateNotify(TutuUpdateBean info, int notifyId) {
        Intent intent = new Intent();
        intent.setClass(mContext, TutuUpdateService.class);
        intent.setAction("com.tutu.market.CLICK_UPDATE");
        intent.putExtra("extra_update_info", info);

        PendingIntent pendingIntent = PendingIntent.getService(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        String content = mContext.getString(R.string.notify_tutu_update_try);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(mContext);
        notificationBuilder.setContentTitle(mContext.getString(R.string.notify_tutu_update))
                .setContentText(content)
                .setContentIntent(pendingIntent)
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher))
                .setSmallIcon(R.mipmap.ic_launcher);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            notificationBuilder.setChannelId(CHANNEL_ID_STRING);
        }
        Notification notification = notificationBuilder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        mNotificationManager.notify(notifyId, notification);
    }

    /**
     * Frees a pool ID for reuse and hides the notification; it does nothing before init and
     * ignores any exception.
     */
    public void cancelNotify(int notifyID) {
        try {
            if (usedNotifyIdList != null && usedNotifyIdList.contains(notifyID)) {
                // The Integer cast selects List.remove(Object); without it, remove(int) would
                // treat 923 as an index and throw or drop the wrong entry.
                usedNotifyIdList.remove((Integer) notifyID);
            }
            if (mNotificationManager != null) {

                mNotificationManager.cancel(notifyID);
            }
        } catch (Exception e) {

        }
    }


}

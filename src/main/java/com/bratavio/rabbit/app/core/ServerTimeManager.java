/*
 * Singleton that stores one pair: the server's time and the elapsedRealtime at which that time
 * held. The current server time is that value plus the elapsed time since. Requests go through
 * TutuNetApi and are tracked in a CompositeDisposable that is recreated on demand, so
 * getServerTime still works after onDestroy.
 */
package com.bratavio.rabbit.app.core;

import android.os.SystemClock;

import com.aizhi.android.net.NetListener;
import com.bratavio.rabbit.app.network.TutuNetApi;

import io.reactivex.disposables.CompositeDisposable;

import org.json.JSONObject;

/**
 * A clock that follows the market server: getServerTime asks the server for its time, and
 * getRunningTime then counts on from it with the device's monotonic clock, so changing the
 * device's date does not move it. Until an answer arrives it is the device's own time.
 */
public class ServerTimeManager {

    private static ServerTimeManager manager;

    private CompositeDisposable compositeDisposable;

    /**
     * Server time in milliseconds at the moment syncElapsed, or -1 before the first answer.
     */
    private long serverTimeMillis = -1;
    private long syncElapsed;

    private ServerTimeManager() {
    }

    public static synchronized ServerTimeManager getManager() {
        if (manager == null) {
            manager = new ServerTimeManager();
        }
        return manager;
    }

    /**
     * Asks the server for its time ("server_time", seconds since the epoch). The answer is taken
     * to belong to the middle of the round trip. A failed answer keeps the clock as it was.
     */
    public void getServerTime() {
        // Created lazily because onDestroy sets it to null. A disposed CompositeDisposable would
        // cancel any new request at once.
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        final long sentAt = SystemClock.elapsedRealtime();
        TutuNetApi.getTutuNetApi().getServerTime(compositeDisposable, new NetListener() {
            @Override
            public void onResponse(int code, JSONObject json, String msg) {
                if (code == 1 && json != null && json.has("server_time")) {
                    long seconds = json.optLong("server_time", -1);
                    if (seconds > 0) {
                        long receivedAt = SystemClock.elapsedRealtime();
                        // Example: sent at elapsed 1000 ms, answered at 1400 ms, with server_time
                        // 5000. The stored pair is 5000000 ms at elapsed 1200.
                        setServerTime(seconds * 1000L, sentAt + (receivedAt - sentAt) / 2);
                    }
                }
            }
        });
    }

    /**
     * Synchronized with getRunningTime, so a reader never sees a new server time paired with an
     * old elapsed value.
     */
    private synchronized void setServerTime(long serverMillis, long elapsed) {
        serverTimeMillis = serverMillis;
        syncElapsed = elapsed;
    }

    /**
     * The server's current time in milliseconds since the epoch; the device time before the
     * server has answered.
     */
    public synchronized long getRunningTime() {
        if (serverTimeMillis < 0) {
            return System.currentTimeMillis();
        }
        // Example: stored 5000000 at elapsed 1200, and elapsed is now 4200, so it returns 5003000.
        return serverTimeMillis + (SystemClock.elapsedRealtime() - syncElapsed);
    }

    /**
     * Drops a pending request; the time already received stays in use.
     */
    public void onDestroy() {
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
            compositeDisposable = null;
        }
    }
}

/*
 * Process-wide singleton that owns every download task. Each public call changes a task under this
 * object's lock, saves the whole list and posts an event. startTask hands a run to a two-thread
 * pool, where runDownload drives HttpDownloader into a .tmp file that is renamed on success. Every
 * start, stop, restart or delete advances the task's runId, and a worker acts only while its
 * captured run still matches. That way a stale worker cancels itself and can never overwrite a
 * newer status. Network callbacks and package events feed back into the same start path on the
 * main thread.
 */
package com.bratavio.rabbit.market.download;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.pm.PackageInfoCompat;

import com.aizhi.android.tool.db.SystemShared;
import com.aizhi.android.utils.FileUtils;
import com.aizhi.android.utils.StringUtils;
import com.aizhi.android.utils.SystemNetWork;
import com.bratavio.rabbit.app.TutuApplication;
import com.bratavio.rabbit.app.common.bean.ListAppBean;
import com.bratavio.rabbit.market.download.archiver.ZipManager;
import com.bratavio.rabbit.market.event.PackageChangeEvent;
import com.bratavio.rabbit.market.event.PermissionEvent;
import com.bratavio.rabbit.market.event.RestartDownloadEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's downloads: each task fetches the URL the server gave over HTTP on a worker thread
 * (two at a time) into files/download/ of the app. Tasks are keyed by their download URL and kept
 * across restarts in SharedPreferences. Every change is posted on the main thread as a
 * DownloadTaskEvent (statuses in DownloadAppInfo).
 * <p>
 * Network rule: a task started with "any network" (the caller has checked the network or the
 * user agreed to mobile data) starts at once; otherwise it starts only on Wi-Fi, with the setting
 * download_using_data at 1, or without any network (and then fails), and else waits for Wi-Fi.
 */
public class TutuDownloadTask {

    private static final String PREFERENCES = "tutu_download_tasks";
    /**
     * All tasks are stored as one JSON array string under this key, in this private preferences
     * file.
     */
    private static final String KEY_TASKS = "task_list";
    /**
     * Minimum gap between two progress events of one run. Status changes are always posted,
     * whatever the gap.
     */
    private static final long PROGRESS_INTERVAL_MS = 300;

    private static TutuDownloadTask downloadTask;

    private final Context context;
    /**
     * Every event goes through this handler, so subscribers get it on the main thread even when a
     * worker made the change.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * At most two runs download at once. Further runs wait in the queue with STATUS_WAIT until a
     * thread frees.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    /** The tasks by download URL, oldest first. Guarded by this. */
    private final Map<String, DownloadAppInfo> tasks = new LinkedHashMap<>();

    /**
     * The first call builds the instance; every later call returns that same object, under the
     * class lock.
     */
    public static synchronized TutuDownloadTask getDownloadTask() {
        if (downloadTask == null) {
            downloadTask = new TutuDownloadTask(TutuApplication.getInstance().getContext());
        }
        return downloadTask;
    }

    private TutuDownloadTask(Context context) {
        // Holds the application context, because the singleton lives as long as the process.
        this.context = context.getApplicationContext();
        // Loading comes before EventBus registration and the network callback, so neither can act
        // on an empty task map.
        load();
        EventBus.getDefault().register(this);
        watchNetwork();
    }

    /** The folder the downloads are saved in: files/download/ of the app. */
    public File getDownloadDir() {
        return new File(context.getFilesDir(), "download");
    }

    /**
     * Adds a task for the app's download URL and starts it under the network rule (see the class
     * comment). An existing task for the URL is resumed instead; an older task of the same app
     * (another URL, e.g. the previous version) is deleted first.
     */
    public void addTask(ListAppBean app, boolean anyNetwork) {
        // The URL is the task's key, so an app without one cannot become a task.
        if (app == null || StringUtils.isBlank(app.getGetUrl())) {
            return;
        }
        String url = app.getGetUrl();
        DownloadAppInfo existing = getDownloadInfo(url);
        if (existing != null) {
            // A task that is queued, running or completed is left as it is.
            if (isResumable(existing.getStatus())) {
                startTask(existing, anyNetwork);
            }
            return;
        }
        // existing is null here, so an older task of the same app has a different URL and is
        // replaced.
        DownloadAppInfo older = getDownloadInfoForId(app.getAppId());
        if (older != null) {
            deleteTask(older.getDownloadUrl());
        }
        String type = DownloadAppInfo.fileTypeOf(url);
        // Example: name "My App", version 3, id "42" and type apk give "My_App_v3_42.apk".
        String name = safeName(StringUtils.isBlank(app.getAppName()) ? app.getPackageName() : app.getAppName())
                + "_v" + app.getVersionCode() + "_" + safeName(app.getAppId()) + "." + type;
        DownloadAppInfo info = DownloadAppInfo.create(app, new File(getDownloadDir(), name).getPath());
        synchronized (this) {
            tasks.put(url, info);
        }
        persist();
        // STATUS_ADDED is posted before startTask posts its own status, so subscribers see the new
        // task first.
        post(new DownloadTaskEvent(DownloadAppInfo.STATUS_ADDED, url, info));
        startTask(info, anyNetwork);
    }

    /** The task of the download URL, or null. */
    public synchronized DownloadAppInfo getDownloadInfo(String url) {
        return url == null ? null : tasks.get(url);
    }

    /** The newest task of the app id, or null. */
    public synchronized DownloadAppInfo getDownloadInfoForId(String appId) {
        // The map iterates oldest first and each match overwrites found, so the last match is the
        // newest. A blank id gives null.
        DownloadAppInfo found = null;
        if (!StringUtils.isBlank(appId)) {
            for (DownloadAppInfo info : tasks.values()) {
                if (appId.equals(info.getAppId())) {
                    found = info;
                }
            }
        }
        return found;
    }

    /** All tasks, newest first. */
    public synchronized List<DownloadAppInfo> getDownloadTaskList() {
        // A copy, so callers may iterate while tasks change. Reversing the insertion order puts
        // the newest first.
        List<DownloadAppInfo> list = new ArrayList<>(tasks.values());
        Collections.reverse(list);
        return list;
    }

    /** How many tasks are queued, downloading or waiting for Wi-Fi. */
    public synchronized int getDownloadingSize() {
        int count = 0;
        for (DownloadAppInfo info : tasks.values()) {
            if (isRunning(info.getStatus()) || info.getStatus() == DownloadAppInfo.STATUS_WAIT_WIFI) {
                count++;
            }
        }
        return count;
    }

    /** Pauses a queued, running or Wi-Fi-waiting task (status 6). */
    public synchronized void stopTask(String url) {
        DownloadAppInfo info = getDownloadInfo(url);
        if (info != null && (isRunning(info.getStatus()) || info.getStatus() == DownloadAppInfo.STATUS_WAIT_WIFI)) {
            // Advancing runId makes the worker's isCancelled true and makes its later changeStatus
            // calls fail. Its result therefore cannot overwrite STATUS_STOPPED.
            info.runId++;
            changeStatus(info, DownloadAppInfo.STATUS_STOPPED);
        }
    }

    /**
     * Continues a paused, failed or waiting task from where its file stopped, under the network
     * rule (anyNetwork true: start at once). A completed task whose file is gone is offered for
     * download again (RestartDownloadEvent).
     */
    public synchronized void resumeTask(String url, boolean anyNetwork) {
        DownloadAppInfo info = getDownloadInfo(url);
        if (info == null) {
            return;
        }
        // Running and completed tasks are left as they are. A completed task whose file still
        // exists is ignored.
        if (isResumable(info.getStatus())) {
            startTask(info, anyNetwork);
        } else if (info.getStatus() == DownloadAppInfo.STATUS_COMPLETED && !FileUtils.isFileExist(info.getFileSavePath())) {
            post(new RestartDownloadEvent(url));
        }
    }

    /** Throws away what the task saved and downloads it again from the start. */
    public synchronized void restartTask(String downloadTag, boolean anyNetwork) {
        DownloadAppInfo info = getDownloadInfo(downloadTag);
        if (info == null) {
            return;
        }
        info.runId++;
        info.unzipRunId++;
        // deleteFiles reads apkFilePath to find the unpack folder, so that path is cleared only
        // afterwards. Removing the .tmp file makes the next run start at zero.
        deleteFiles(info);
        info.setDownloadSize(0);
        info.setApkFilePath(null);
        startTask(info, anyNetwork);
    }

    /** True when the task waits for Wi-Fi (status 10). */
    public synchronized boolean isWaitWifiDownload(String url) {
        DownloadAppInfo info = getDownloadInfo(url);
        return info != null && info.getStatus() == DownloadAppInfo.STATUS_WAIT_WIFI;
    }

    /** Pauses every queued, running or Wi-Fi-waiting task. */
    public synchronized void stopAllDownload() {
        // Iterates over a copy. stopTask takes the same lock again, which Java allows for the
        // holding thread.
        for (DownloadAppInfo info : new ArrayList<>(tasks.values())) {
            stopTask(info.getDownloadUrl());
        }
    }

    /**
     * Removes the task and its files. Posts status 12 with the URL and status 20 with the app id.
     */
    public synchronized void deleteTask(String url) {
        // The task leaves the map first, so a worker that is still running fails the map check in
        // changeStatus and posts nothing more.
        DownloadAppInfo info = tasks.remove(url);
        if (info == null) {
            return;
        }
        info.runId++;
        info.unzipRunId++;
        deleteFiles(info);
        persist();
        post(new DownloadTaskEvent(DownloadAppInfo.STATUS_DELETED, url, info));
        // A second event tagged with the app id, for subscribers that track tasks by app rather
        // than by URL.
        post(new DownloadTaskEvent(DownloadAppInfo.STATUS_DELETED_FOR_ID, info.getAppId(), info));
    }

    /**
     * Saves a task whose status another part changed (the unpacking) and posts the change.
     */
    public void updateTask(DownloadAppInfo info) {
        synchronized (this) {
            // An identity check: updates for a task that was deleted or replaced by another object
            // are dropped.
            if (tasks.get(info.getDownloadUrl()) != info) {
                return;
            }
        }
        persist();
        post(new DownloadTaskEvent(info.getStatus(), info.getDownloadUrl(), info));
    }

    /**
     * With the setting delete_install_file on (the default), a task whose app is now installed in
     * its version or newer is removed with its files.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPackageChangeEvent(PackageChangeEvent event) {
        // Removal events are ignored. delete_install_file defaults to 1, so cleanup is on unless
        // the user turned it off.
        if (Intent.ACTION_PACKAGE_REMOVED.equals(event.getAction())
                || SystemShared.getValue(context, "delete_install_file", 1) != 1) {
            return;
        }
        long installed;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(event.getPackageName(), 0);
            installed = PackageInfoCompat.getLongVersionCode(packageInfo);
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        // getDownloadTaskList gives a copy, so deleteTask can remove entries from the map during
        // the loop.
        for (DownloadAppInfo info : getDownloadTaskList()) {
            int status = info.getStatus();
            // Example: installed version 120 and a completed task of version 118 mean the task is
            // deleted. A task that is still downloading is kept.
            if (StringUtils.isEquals(info.getPackageName(), event.getPackageName()) && info.getVersionCode() <= installed
                    && (status == DownloadAppInfo.STATUS_COMPLETED || status == DownloadAppInfo.STATUS_UNZIP_COMPLETED)) {
                deleteTask(info.getDownloadUrl());
            }
        }
    }

    private static boolean isRunning(int status) {
        // Every status whose value lies from STATUS_WAIT to STATUS_DOWNLOADING, inclusive, counts
        // as running.
        return status >= DownloadAppInfo.STATUS_WAIT && status <= DownloadAppInfo.STATUS_DOWNLOADING;
    }

    private static boolean isResumable(int status) {
        return status == DownloadAppInfo.STATUS_STOPPED || status == DownloadAppInfo.STATUS_FAILED
                || status == DownloadAppInfo.STATUS_WAIT_WIFI || status == DownloadAppInfo.STATUS_NETWORK_ERROR;
    }

    /** True when a task without "any network" may start now (see the class comment). */
    private boolean mayUseCurrentNetwork() {
        // Having no network at all also lets the task start, so it fails at once instead of
        // waiting.
        return SystemNetWork.isCurrentWifiNetwork(context) || !SystemNetWork.isNetworkAvailable(context)
                || SystemShared.getValue(context, "download_using_data", 0) == 1;
    }

    /** Queues the task under the network rule, or sets it waiting for Wi-Fi. */
    private synchronized void startTask(final DownloadAppInfo info, boolean anyNetwork) {
        // runId is advanced before the network check, so even a start that only waits for Wi-Fi
        // cancels any earlier worker of the task.
        final int run = ++info.runId;
        if (!anyNetwork && !mayUseCurrentNetwork()) {
            changeStatus(info, DownloadAppInfo.STATUS_WAIT_WIFI);
            return;
        }
        changeStatus(info, DownloadAppInfo.STATUS_WAIT);
        // The worker gets this run number. If the task is stopped or restarted before the worker
        // begins, its first changeStatus fails and it does nothing.
        executor.execute(() -> runDownload(info, run));
    }

    /** The worker of one run of a task. */
    private void runDownload(final DownloadAppInfo info, final int run) {
        // fileLock makes runs of the same task take turns on its files. A new run waits until an
        // older worker leaves. If it is no longer current by then, it returns without touching the
        // files.
        synchronized (info.fileLock) {
            if (!changeStatus(info, run, DownloadAppInfo.STATUS_CONNECTING)) {
                return;
            }
            File done = new File(info.getFileSavePath());
            File part = partFile(info);
            try {
                boolean complete = HttpDownloader.download(info.getDownloadUrl(), part, new HttpDownloader.Callback() {
                    private long lastPost;

                    @Override
                    public void onConnected(long total) {
                        // A size of -1 (unknown) or 0 keeps the earlier file size.
                        if (total > 0) {
                            info.setFileSize(total);
                        }
                        changeStatus(info, run, DownloadAppInfo.STATUS_STARTED);
                    }

                    @Override
                    public void onProgress(long bytes, long total) {
                        // downloadSize follows every chunk, even when no event is posted, so the
                        // next saved or posted state is current.
                        info.setDownloadSize(bytes);
                        long now = System.currentTimeMillis();
                        // The first chunk switches the status, which posts an event. After that,
                        // at most one event per 300 ms is posted. Example: with a chunk every 50
                        // ms, about every sixth chunk is posted.
                        if (info.getStatus() != DownloadAppInfo.STATUS_DOWNLOADING) {
                            changeStatus(info, run, DownloadAppInfo.STATUS_DOWNLOADING);
                            lastPost = now;
                        } else if (now - lastPost >= PROGRESS_INTERVAL_MS && info.runId == run) {
                            post(new DownloadTaskEvent(DownloadAppInfo.STATUS_DOWNLOADING, info.getDownloadUrl(), info));
                            lastPost = now;
                        }
                    }

                    @Override
                    public boolean isCancelled() {
                        return info.runId != run;
                    }
                });
                // The run was cancelled, and whoever advanced runId has already set the status.
                // The .tmp file stays for resuming.
                if (!complete) {
                    return;
                }
                // If an old final file exists but cannot be deleted, the rename is not tried.
                // Either failure is handled as a file-write failure.
                if (done.exists() && !done.delete() || !part.renameTo(done)) {
                    throw new FileNotFoundException("Cannot save " + done);
                }
                // Taking the size from the saved file also covers servers that sent no length.
                info.setFileSize(done.length());
                info.setDownloadSize(done.length());
                // Unpacking is queued only if this run really set STATUS_COMPLETED, the type is
                // tpk and auto_download_unzip is on (default 1).
                if (changeStatus(info, run, DownloadAppInfo.STATUS_COMPLETED)
                        && StringUtils.isEquals(info.getFileType(), "tpk")
                        && SystemShared.getValue(context, "auto_download_unzip", 1) == 1) {
                    ZipManager.getZipManager().addUnZipApp(info);
                }
            } catch (FileNotFoundException | SecurityException e) {
                // The file cannot be written: ask for the storage permission, then resume.
                if (changeStatus(info, run, DownloadAppInfo.STATUS_FAILED)) {
                    PermissionEvent permissionEvent = new PermissionEvent();
                    permissionEvent.setDownloadAppInfo(info);
                    post(permissionEvent);
                }
            } catch (IOException e) {
                // Connection losses get STATUS_NETWORK_ERROR, which onNetworkAvailable can resume.
                // HTTP status errors and other failures get STATUS_FAILED.
                changeStatus(info, run, isNetworkFailure(e) ? DownloadAppInfo.STATUS_NETWORK_ERROR : DownloadAppInfo.STATUS_FAILED);
            }
        }
    }

    /** A lost or missing connection, as opposed to a server or file error. */
    private static boolean isNetworkFailure(IOException e) {
        // The EOFException that HttpDownloader raises for a body cut short counts as a connection
        // loss. Timeouts are InterruptedIOExceptions and count too.
        return e instanceof SocketException || e instanceof UnknownHostException
                || e instanceof InterruptedIOException || e instanceof java.io.EOFException
                || e instanceof javax.net.ssl.SSLException;
    }

    /** Sets the status of the run if it is still the task's current run; false when it is not. */
    private boolean changeStatus(DownloadAppInfo info, int run, int status) {
        synchronized (this) {
            // A run that is no longer current, or a task that is no longer mapped, cannot change
            // the status. This keeps stopped or deleted tasks from being revived by their old
            // worker.
            if (info.runId != run || tasks.get(info.getDownloadUrl()) != info) {
                return false;
            }
            changeStatus(info, status);
        }
        return true;
    }

    /**
     * Every status change saves the whole list and posts an event, even from worker threads.
     */
    private synchronized void changeStatus(DownloadAppInfo info, int status) {
        info.setStatus(status);
        persist();
        post(new DownloadTaskEvent(status, info.getDownloadUrl(), info));
    }

    private static File partFile(DownloadAppInfo info) {
        return new File(info.getFileSavePath() + ".tmp");
    }

    /** Deletes the downloaded file, its partial file and the folder it was unpacked into. */
    private void deleteFiles(DownloadAppInfo info) {
        // The results are ignored, because files that are already gone need nothing more.
        new File(info.getFileSavePath()).delete();
        partFile(info).delete();
        if (info.getApkFilePath() != null) {
            File unzipDir = new File(info.getApkFilePath()).getParentFile();
            // The path prefix check keeps the recursive delete inside the download folder.
            if (unzipDir != null && unzipDir.getPath().startsWith(getDownloadDir().getPath())) {
                deleteRecursively(unzipDir);
            }
        }
    }

    private static void deleteRecursively(File file) {
        // listFiles gives null for a plain file, which is then simply deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /** Letters, digits, dot, dash and underscore of the text; others become "_". */
    private static String safeName(String text) {
        // Example: "My App!" becomes "My_App_", and null becomes "".
        return (text == null ? "" : text).replaceAll("[^A-Za-z0-9._-]", "_");
    }

    /** Posts the event on the main thread, after the events posted before it. */
    private void post(final Object event) {
        mainHandler.post(() -> EventBus.getDefault().post(event));
    }

    /** Saves every task. */
    private void persist() {
        // The tasks are serialised under the lock, and the SharedPreferences write is queued
        // outside it with apply.
        JSONArray array = new JSONArray();
        synchronized (this) {
            for (DownloadAppInfo info : tasks.values()) {
                array.put(info.toJson());
            }
        }
        preferences().edit().putString(KEY_TASKS, array.toString()).apply();
    }

    /**
     * Reads the saved tasks. Tasks that were running when the app ended are paused, unpacking
     * that was cut off can be started again.
     */
    private void load() {
        // With nothing saved yet, "[]" gives an empty task map.
        String saved = preferences().getString(KEY_TASKS, "[]");
        try {
            JSONArray array = new JSONArray(saved);
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.optJSONObject(i);
                if (json == null) {
                    continue;
                }
                DownloadAppInfo info = DownloadAppInfo.fromJson(json);
                // No worker survives a restart, so running tasks come back paused and unpacking
                // that was in progress comes back stopped.
                if (isRunning(info.getStatus())) {
                    info.setStatus(DownloadAppInfo.STATUS_STOPPED);
                } else if (info.getStatus() >= DownloadAppInfo.STATUS_UNZIP_WAIT
                        && info.getStatus() <= DownloadAppInfo.STATUS_UNZIP_DATA) {
                    info.setStatus(DownloadAppInfo.STATUS_UNZIP_STOPPED);
                }
                // Array order is insertion order, so the oldest-first order of the map is
                // restored.
                tasks.put(info.getDownloadUrl(), info);
            }
        } catch (JSONException e) {
            // An unreadable list drops every task read so far, and the app starts with none.
            tasks.clear();
        }
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * When a network comes up, tasks waiting for Wi-Fi start if it is Wi-Fi (or mobile data is
     * allowed); with the setting connect_wifi at 1, tasks cut off by a lost connection continue
     * once Wi-Fi is back.
     */
    private void watchNetwork() {
        final ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build();
        manager.registerNetworkCallback(request, new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                // onAvailable runs on a system thread. The Wi-Fi test is made here and the rest is
                // handed to the main thread.
                NetworkCapabilities capabilities = manager.getNetworkCapabilities(network);
                final boolean wifi = capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
                mainHandler.post(() -> onNetworkAvailable(wifi));
            }
        });
    }

    private synchronized void onNetworkAvailable(boolean wifi) {
        boolean mobileAllowed = SystemShared.getValue(context, "download_using_data", 0) == 1;
        boolean resumeOnWifi = SystemShared.getValue(context, "connect_wifi", 0) == 1;
        // The loop uses a copy of the tasks. Tasks start with anyNetwork true because the network
        // decision is made right here.
        for (DownloadAppInfo info : new ArrayList<>(tasks.values())) {
            if (info.getStatus() == DownloadAppInfo.STATUS_WAIT_WIFI && (wifi || mobileAllowed)) {
                startTask(info, true);
            } else if (info.getStatus() == DownloadAppInfo.STATUS_NETWORK_ERROR && wifi && resumeOnWifi) {
                startTask(info, true);
            }
        }
    }
}

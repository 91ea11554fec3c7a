/*
 * Holds one download task as plain data. create builds it from a ListAppBean, toJson and fromJson
 * store it and read it back, and formatToListApp turns it into a ListAppBean again. Size, progress
 * and status fields are volatile because download workers write them while screens read them. The
 * package-private runId, unzipRunId and fileLock let workers tell whether their run is still
 * current and keep two writers off the same file. The screen is held only weakly.
 */
package com.bratavio.rabbit.market.download;

import android.app.Activity;

import com.bratavio.rabbit.app.common.bean.ListAppBean;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * One download task: the app it downloads, where the file goes, how far it got and its status.
 * The download URL is the task's key ("tag"). Statuses are the STATUS_* numbers below; the
 * download buttons and the manager compare them as plain numbers.
 */
public class DownloadAppInfo {

    /** Posted once when the task is added. */
    public static final int STATUS_ADDED = -1;
    /** Queued, waiting for a free download slot. */
    public static final int STATUS_WAIT = 1;
    /** Connecting to the server. */
    public static final int STATUS_CONNECTING = 2;
    /** Connected; the file size is known. */
    public static final int STATUS_STARTED = 3;
    /** Receiving data. */
    public static final int STATUS_DOWNLOADING = 4;
    /** The whole file is saved. */
    public static final int STATUS_COMPLETED = 5;
    /** Paused by the user. */
    public static final int STATUS_STOPPED = 6;
    /** Failed (server answer, file or storage error). */
    public static final int STATUS_FAILED = 7;
    /** Waiting for Wi-Fi, because mobile data may not be used. */
    public static final int STATUS_WAIT_WIFI = 10;
    /** Stopped because the connection was lost. */
    public static final int STATUS_NETWORK_ERROR = 11;
    /** Posted when the task was deleted; the event's tag is the download URL. */
    public static final int STATUS_DELETED = 12;
    /** Queued for unpacking. */
    public static final int STATUS_UNZIP_WAIT = 13;
    /** Unpacking the APK from the archive. */
    public static final int STATUS_UNZIPPING = 14;
    /** Unpacking the data files (obb, data) from the archive. */
    public static final int STATUS_UNZIP_DATA = 15;
    /** Unpacking stopped or failed; it can be started again. */
    public static final int STATUS_UNZIP_STOPPED = 16;
    /** Unpacked; the APK at getApkFilePath() can be installed. */
    public static final int STATUS_UNZIP_COMPLETED = 17;
    /** Posted when the task was deleted; the event's tag is the app id. */
    public static final int STATUS_DELETED_FOR_ID = 20;

    /**
     * The task's key; create copies it from the app's getUrl.
     */
    private String downloadUrl;
    private String appId;
    private String appName;
    private String iconUrl;
    private String packageName;
    private int versionCode;
    private String versionName;
    private String officialSign;
    private String appSign;
    private String fileType;
    private String fileSavePath;
    private String apkFilePath;
    /**
     * The volatile fields are written by worker threads and read by the UI, so each read sees the
     * latest write.
     */
    private volatile long fileSize;
    private volatile long downloadSize;
    private volatile int status;
    private volatile int unzipProgress;
    /**
     * Milliseconds since the epoch, set once in create.
     */
    private long createTime;

    /** The screen the user last worked this task from; the installer is opened from it. */
    private WeakReference<Activity> activity;
    /** Raised on each start, stop, restart or unzip; a worker whose number is stale quits. */
    volatile int runId;
    /** Raised on each unzip start or stop; an unzip worker whose number is stale quits. */
    public volatile int unzipRunId;
    /** Held by the worker writing the file, so two runs never write it at once. */
    final Object fileLock = new Object();

    /**
     * Package-private, so tasks are built through create or fromJson.
     */
    DownloadAppInfo() {
    }

    /**
     * A new task for the app, saved as {@code savePath}. The file type is the URL's extension:
     * "tpk", "xapk", "apks", anything else "apk".
     */
    static DownloadAppInfo create(ListAppBean app, String savePath) {
        DownloadAppInfo info = new DownloadAppInfo();
        info.downloadUrl = app.getGetUrl();
        info.appId = app.getAppId();
        info.appName = app.getAppName();
        info.iconUrl = app.getIconCover();
        info.packageName = app.getPackageName();
        info.versionCode = app.getVersionCode();
        info.versionName = app.getVersionName();
        info.officialSign = app.getOfficialSign();
        info.appSign = app.getAppSignature();
        info.fileType = fileTypeOf(app.getGetUrl());
        info.fileSavePath = savePath;
        // Example: " 1024 " is trimmed and parsed to 1024; null or "abc" gives 0, which
        // getProgress treats as an unknown size.
        info.fileSize = parseSize(app.getFileSize());
        // A new task starts out queued.
        info.status = STATUS_WAIT;
        info.createTime = System.currentTimeMillis();
        return info;
    }

    /** "tpk", "xapk" or "apks" when the URL's path ends so (ignoring case), else "apk". */
    static String fileTypeOf(String url) {
        String path = url == null ? "" : url;
        // The query is cut first, so "Game.XAPK?token=1" becomes "Game.XAPK", is lowercased to
        // "game.xapk" and yields "xapk". A null URL becomes "" and yields "apk".
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        path = path.toLowerCase(Locale.ROOT);
        for (String type : new String[]{"tpk", "xapk", "apks"}) {
            // The leading dot makes the whole extension match: "game.xtpk" does not end in ".tpk".
            if (path.endsWith("." + type)) {
                return type;
            }
        }
        return "apk";
    }

    private static long parseSize(String size) {
        try {
            return size == null ? 0 : Long.parseLong(size.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The stored form of the task. */
    JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("downloadUrl", downloadUrl);
            json.put("appId", appId);
            json.put("appName", appName);
            json.put("iconUrl", iconUrl);
            json.put("packageName", packageName);
            json.put("versionCode", versionCode);
            json.put("versionName", versionName);
            json.put("officialSign", officialSign);
            json.put("appSign", appSign);
            json.put("fileType", fileType);
            json.put("fileSavePath", fileSavePath);
            // A null value removes the key instead of storing it, so a missing apkFilePath is
            // simply absent from the stored form.
            json.put("apkFilePath", apkFilePath);
            json.put("fileSize", fileSize);
            json.put("downloadSize", downloadSize);
            json.put("status", status);
            json.put("createTime", createTime);
        } catch (JSONException e) {
            // The keys are fixed literals and no value is a double, so the checked exception is
            // wrapped instead of being passed to callers.
            throw new IllegalStateException(e);
        }
        return json;
    }

    /** A task read back from its stored form. */
    static DownloadAppInfo fromJson(JSONObject json) {
        DownloadAppInfo info = new DownloadAppInfo();
        info.downloadUrl = json.optString("downloadUrl");
        info.appId = json.optString("appId");
        info.appName = json.optString("appName");
        info.iconUrl = json.optString("iconUrl");
        info.packageName = json.optString("packageName");
        info.versionCode = json.optInt("versionCode");
        info.versionName = json.optString("versionName");
        info.officialSign = json.optString("officialSign");
        info.appSign = json.optString("appSign");
        info.fileType = json.optString("fileType", "apk");
        info.fileSavePath = json.optString("fileSavePath");
        // A missing apkFilePath comes back as null, while other missing strings come back as ""
        // and missing numbers as 0. A stored form without a status reads as STATUS_STOPPED.
        // unzipProgress and the run counters are never stored, so they start at 0.
        info.apkFilePath = json.optString("apkFilePath", null);
        info.fileSize = json.optLong("fileSize");
        info.downloadSize = json.optLong("downloadSize");
        info.status = json.optInt("status", STATUS_STOPPED);
        info.createTime = json.optLong("createTime");
        return info;
    }

    /**
     * The task as a list app, for screens that take one (the app detail page).
     */
    public ListAppBean formatToListApp(Activity activity) {
        JSONObject json = new JSONObject();
        try {
            json.put("appId", appId);
            json.put("appName", appName);
            json.put("iconCover", iconUrl);
            json.put("packageName", packageName);
            json.put("versionCode", versionCode);
            json.put("versionName", versionName);
            json.put("officialSign", officialSign);
            json.put("appSignature", appSign);
            // The keys follow the names that ListAppBean.formatJson reads; fileSize goes in as a
            // string, matching how create reads it back through parseSize.
            json.put("getUrl", downloadUrl);
            json.put("fileSize", String.valueOf(fileSize));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        ListAppBean bean = new ListAppBean(activity);
        bean.formatJson(json);
        return bean;
    }

    public void setActivity(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    /** The screen set by setActivity while it is still open, else null. */
    public Activity getActivity() {
        // Returns null when no screen was set, when the reference was cleared, or when the screen
        // is finishing.
        Activity screen = activity == null ? null : activity.get();
        return screen == null || screen.isFinishing() ? null : screen;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getOfficialSign() {
        return officialSign;
    }

    public String getAppSign() {
        return appSign;
    }

    /** "apk", "tpk", "xapk" or "apks". */
    public String getFileType() {
        return fileType;
    }

    /** Where the downloaded file is (once complete) saved. */
    public String getFileSavePath() {
        return fileSavePath;
    }

    /** The APK unpacked from a "tpk" archive; null until it is unpacked. */
    public String getApkFilePath() {
        return apkFilePath;
    }

    public void setApkFilePath(String apkFilePath) {
        this.apkFilePath = apkFilePath;
    }

    /** The whole file's byte size; 0 while unknown. */
    public long getFileSize() {
        return fileSize;
    }

    void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    /** The bytes saved so far. */
    public long getDownloadSize() {
        return downloadSize;
    }

    void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    /** The downloaded share in percent, 0 to 100 (0 while the size is unknown). */
    public int getProgress() {
        // A completed task reports 100 whatever its byte counts say.
        if (status == STATUS_COMPLETED) {
            return 100;
        }
        // Example: 512 bytes of 2048 gives 51200 / 2048 = 25. The multiplication is in long, and
        // Math.min caps the result at 100 when more bytes arrive than the stated size.
        return fileSize <= 0 ? 0 : (int) Math.min(100, downloadSize * 100 / fileSize);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** The unpacked share in percent while unpacking. */
    public int getUnzipProgress() {
        return unzipProgress;
    }

    public void setUnzipProgress(int unzipProgress) {
        this.unzipProgress = unzipProgress;
    }

    public long getCreateTime() {
        return createTime;
    }
}

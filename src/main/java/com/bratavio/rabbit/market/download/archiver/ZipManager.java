/*
 * Unpacks a downloaded archive on one background thread and guards every step with a per-task run
 * id, so a stop or a new request makes any older run give up. addUnZipApp bumps the id and queues
 * unzip, and stopUnzip bumps it again and sets the stopped status. unzip sorts the entries and
 * extracts the first APK, then the data files, through extract, which checks the id on every
 * buffer. setStatus refuses to write a status for an outdated run. Status changes and throttled
 * progress reach listeners through TutuDownloadTask.updateTask, and the installer or a failure
 * toast is posted to the main thread.
 */
package com.bratavio.rabbit.market.download.archiver;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.aizhi.android.utils.AppUtils;
import com.aizhi.android.utils.ToastUtils;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.TutuApplication;
import com.bratavio.rabbit.market.download.DownloadAppInfo;
import com.bratavio.rabbit.market.download.TutuDownloadTask;
import com.bratavio.rabbit.market.event.SignNotMatchEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks downloaded archives ("tpk": an APK with the app's data files) one at a time: the APK
 * goes to files/download/unzip/NAME/, data files stored under "Android/obb/" or "Android/data/"
 * go to the same path on the shared storage. Statuses: 13 queued, 14 unpacking the APK, 15
 * unpacking the data files, 16 stopped or failed, 17 done (the APK is at getApkFilePath()).
 * When the screen that started the unpacking is still open, the installer opens at the end.
 */
public class ZipManager {

    /**
     * Created lazily by the synchronized getter and shared by every caller.
     */
    private static ZipManager zipManager;

    /**
     * One worker thread, so archives unpack strictly one after another in queue order, and a run
     * queued behind another stays in status 13 until the worker reaches it.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * unzip runs on the worker, so install and the failure toast are posted here to reach the main
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized ZipManager getZipManager() {
        if (zipManager == null) {
            zipManager = new ZipManager();
        }
        return zipManager;
    }

    private ZipManager() {
    }

    /** Queues the task's downloaded archive for unpacking, unless it is already queued or running. */
    public void addUnZipApp(final DownloadAppInfo info) {
        final int run;
        // The status check and the id bump happen under the same lock that setStatus and stopUnzip
        // take, so a task cannot be queued twice between reading and writing its status.
        synchronized (this) {
            int status = info.getStatus();
            // Statuses 13 to 15 mean the task is already waiting or unpacking; 16 and 17 fall
            // through, so a stopped or finished task can be unpacked again.
            if (status >= DownloadAppInfo.STATUS_UNZIP_WAIT && status <= DownloadAppInfo.STATUS_UNZIP_DATA) {
                return;
            }
            // Each request takes a fresh id: for example id 3 becomes 4, so a run still holding 3
            // stops at its next check; the new value is captured for the queued lambda.
            run = ++info.unzipRunId;
            info.setUnzipProgress(0);
            info.setStatus(DownloadAppInfo.STATUS_UNZIP_WAIT);
        }
        // Called outside the lock to publish the new waiting status.
        TutuDownloadTask.getDownloadTask().updateTask(info);
        executor.execute(() -> unzip(info, run));
    }

    /** Stops the unpacking of the task with this download URL (status 16). */
    public void stopUnzip(String downloadUrl) {
        DownloadAppInfo info = TutuDownloadTask.getDownloadTask().getDownloadInfo(downloadUrl);
        if (info == null) {
            return;
        }
        synchronized (this) {
            int status = info.getStatus();
            // Only a waiting or unpacking task can be stopped; any other status is left as it is.
            if (status < DownloadAppInfo.STATUS_UNZIP_WAIT || status > DownloadAppInfo.STATUS_UNZIP_DATA) {
                return;
            }
            // Bumping the id is what halts the worker: extract and setStatus compare it with their
            // run and return false, and a run still in the queue finds its first setStatus
            // refused.
            info.unzipRunId++;
            info.setStatus(DownloadAppInfo.STATUS_UNZIP_STOPPED);
        }
        TutuDownloadTask.getDownloadTask().updateTask(info);
    }

    private void unzip(DownloadAppInfo info, int run) {
        File archive = new File(info.getFileSavePath());
        String name = archive.getName();
        int dot = name.lastIndexOf('.');
        // The output folder is the archive name without its last extension, under "unzip" in the
        // download dir: "game.tpk" gives unzip/game, while ".tpk" or "game" keep the whole name
        // because dot must be past the first character.
        File outDir = new File(new File(TutuDownloadTask.getDownloadTask().getDownloadDir(), "unzip"),
                dot > 0 ? name.substring(0, dot) : name);
        try (ZipFile zip = new ZipFile(archive)) {
            List<ZipEntry> apks = new ArrayList<>();
            List<ZipEntry> data = new ArrayList<>();
            long total = 0;
            for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = entries.nextElement();
                String path = entry.getName();
                // Directory entries are skipped because extract creates parent folders itself;
                // names containing ".." are skipped as well.
                if (entry.isDirectory() || path.contains("..")) {
                    continue;
                }
                // Only the first entry ending in ".apk" (in any case) is taken; later APKs go to
                // the data check and are ignored unless they sit under Android/obb or
                // Android/data.
                if (path.toLowerCase(Locale.ROOT).endsWith(".apk") && apks.isEmpty()) {
                    apks.add(entry);
                } else if (path.startsWith("Android/obb/") || path.startsWith("Android/data/")) {
                    data.add(entry);
                } else {
                    continue;
                }
                // total sums only the entries that will be extracted, and an unknown size (-1)
                // counts as 0, which is why extract caps the percentage at 100.
                total += Math.max(0, entry.getSize());
            }
            // An archive without an APK fails the run (status 16 and a toast).
            if (apks.isEmpty()) {
                fail(info, run);
                return;
            }
            // One-element array so extract can add to a single byte count across the APK and all
            // data entries, letting progress run once from 0 to 100 over the whole archive.
            long[] done = {0};
            // Returns here if stopUnzip or a new request changed the id while this run waited in
            // the queue.
            if (!setStatus(info, run, DownloadAppInfo.STATUS_UNZIPPING)) {
                return;
            }
            // The APK keeps only its file name, so an entry like "x/app.apk" lands directly in
            // outDir.
            File apk = new File(outDir, new File(apks.get(0).getName()).getName());
            if (!extract(zip, apks.get(0), apk, info, run, done, total)) {
                return;
            }
            // Status 15 is set only when there are data files; with none the run goes straight
            // from 14 to 17.
            if (!data.isEmpty() && !setStatus(info, run, DownloadAppInfo.STATUS_UNZIP_DATA)) {
                return;
            }
            // Data entries keep their full path under the shared storage root, e.g.
            // Android/obb/NAME/main.obb goes to that same relative path there.
            File storage = Environment.getExternalStorageDirectory();
            for (ZipEntry entry : data) {
                if (!extract(zip, entry, new File(storage, entry.getName()), info, run, done, total)) {
                    return;
                }
            }
            // The path is set before status 17 so anyone reacting to the completed status finds
            // it.
            info.setApkFilePath(apk.getPath());
            if (setStatus(info, run, DownloadAppInfo.STATUS_UNZIP_COMPLETED)) {
                // install runs later on the main thread and checks the status again, since a stop
                // or a new run may come in between.
                mainHandler.post(() -> install(info));
            }
        } catch (IOException | SecurityException e) {
            // Any I/O or permission failure, a corrupt archive included, ends in status 16 with a
            // toast, unless the run was already superseded.
            fail(info, run);
        }
    }

    /**
     * Copies one entry to the target file, posting the progress; false when the run was stopped.
     */
    private boolean extract(ZipFile zip, ZipEntry entry, File target, DownloadAppInfo info, int run,
                            long[] done, long total) throws IOException {
        File parent = target.getParentFile();
        // Parent folders are created as needed, and a failure becomes an IOException so unzip
        // reports it as failed.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("Cannot create " + parent);
        }
        // Starting at 0 makes the first buffer always push an update.
        long lastPost = 0;
        try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[16 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                // Checked before each write, so a stop takes effect within one 16 KB buffer.
                if (info.unzipRunId != run) {
                    return false;
                }
                out.write(buffer, 0, read);
                done[0] += read;
                // Example: total 2,000,000 and done 500,000 gives 25; a total of 0 keeps progress
                // at 0 instead of dividing by zero.
                info.setUnzipProgress(total <= 0 ? 0 : (int) Math.min(100, done[0] * 100 / total));
                long now = System.currentTimeMillis();
                // Progress is stored on every buffer but pushed to updateTask at most once every
                // 300 ms.
                if (now - lastPost >= 300) {
                    lastPost = now;
                    TutuDownloadTask.getDownloadTask().updateTask(info);
                }
            }
        }
        // Checked once more so a stop that arrives during the last buffer still counts.
        return info.unzipRunId == run;
    }

    /**
     * Synchronized on the manager, the same lock as addUnZipApp and stopUnzip, so a stale run
     * cannot overwrite a status that a stop or a new request has just set.
     */
    private synchronized boolean setStatus(DownloadAppInfo info, int run, int status) {
        if (info.unzipRunId != run) {
            return false;
        }
        info.setStatus(status);
        TutuDownloadTask.getDownloadTask().updateTask(info);
        return true;
    }

    private void fail(DownloadAppInfo info, int run) {
        // The toast appears only when this run still owned the task; a stopped or replaced run
        // fails silently.
        if (setStatus(info, run, DownloadAppInfo.STATUS_UNZIP_STOPPED)) {
            mainHandler.post(() -> ToastUtils.createToast().show(TutuApplication.getInstance().getContext(),
                    R.string.tutu_unzip_failed));
        }
    }

    /**
     * Opens the installer for the unpacked APK from the screen that asked for the unpacking, if it
     * is still open and the installed app (if any) has the same signature.
     */
    private void install(DownloadAppInfo info) {
        Activity activity = info.getActivity();
        // No activity means there is no screen to open the installer from; the status check skips
        // the install when a stop or a new run came between posting and running.
        if (activity == null || info.getStatus() != DownloadAppInfo.STATUS_UNZIP_COMPLETED) {
            return;
        }
        // On a mismatch the installer is not opened, and a SignNotMatchEvent carries the package
        // and the download's version code to whoever handles it.
        if (AppUtils.isMatchSign(activity, info.getPackageName(), info.getAppSign())) {
            AppUtils.installApk(activity, info.getApkFilePath());
        } else {
            EventBus.getDefault().post(new SignNotMatchEvent(info.getPackageName(), info.getVersionCode()));
        }
    }
}

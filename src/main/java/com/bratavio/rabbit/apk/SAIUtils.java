/*
 * Takes an .apks archive through two stages. installAPK unpacks each .apk entry into a private
 * folder named after the archive, then chooses by count: none fails, one goes to
 * AppUtils.installApk, and several go to installSplitApks. installSplitApks streams the APKs into
 * a single PackageInstaller session and commits it with a PendingIntent aimed at
 * InstallResultReceiver. XAPKUtil reuses installSplitApks and showFailure. Every error path ends
 * in showFailure, which posts its toast to the main thread.
 */
package com.bratavio.rabbit.apk;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.aizhi.android.utils.AppUtils;
import com.aizhi.android.utils.ToastUtils;
import com.bratavio.rabbit.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Installs ".apks" archives (a zip of a base APK and its split APKs): unpacks the APKs into
 * files/download/apks/NAME/ and hands them to the system installer, one APK by the install
 * Intent, several together in one PackageInstaller session (the system asks the user, see
 * InstallResultReceiver). Runs on the caller's thread, which should not be the main one.
 */
public class SAIUtils {

    /**
     * Application context, so an instance held by a worker thread does not keep a screen alive.
     */
    private final Context context;

    public SAIUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Unpacks the archive's APKs and installs them. */
    public void installAPK(File apksFile) {
        String base = apksFile.getName();
        int dot = base.lastIndexOf('.');
        // Example: "game.v2.apks" gives the folder "game.v2", and ".apks", whose only dot is at
        // index 0, keeps the whole name.
        File outDir = new File(new File(context.getFilesDir(), "download/apks"), dot > 0 ? base.substring(0, dot) : base);
        List<File> apks = new ArrayList<>();
        try (ZipFile zip = new ZipFile(apksFile)) {
            for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = entries.nextElement();
                String path = entry.getName();
                // Folders, entries containing "..", and anything not ending in ".apk" in any
                // letter case are skipped, so other archive content is never copied.
                if (entry.isDirectory() || path.contains("..") || !path.toLowerCase(Locale.ROOT).endsWith(".apk")) {
                    continue;
                }
                // Subfolders are flattened into the file name, so every APK lands directly in
                // outDir. For example, "splits/config.en.apk" becomes "splits_config.en.apk". A
                // file already there under that name is overwritten.
                File target = new File(outDir, path.replace('/', '_'));
                copy(zip.getInputStream(entry), target);
                apks.add(target);
            }
        } catch (IOException e) {
            // APKs copied before the error stay in outDir, and no install is attempted.
            showFailure();
            return;
        }
        if (apks.isEmpty()) {
            showFailure();
        } else if (apks.size() == 1) {
            // A single APK goes through the regular install Intent rather than a session.
            AppUtils.installApk(context, apks.get(0).getPath());
        } else {
            installSplitApks(apks);
        }
    }

    /**
     * Installs the APKs of one app (a base APK and its splits) together in a PackageInstaller
     * session; the result arrives at InstallResultReceiver.
     */
    void installSplitApks(List<File> apks) {
        PackageInstaller installer = context.getPackageManager().getPackageInstaller();
        PackageInstaller.SessionParams params =
                new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        // The session is told the total byte count of all APKs up front. For example, a 20 MB base
        // and a 1 MB split give 21 MB.
        long total = 0;
        for (File apk : apks) {
            total += apk.length();
        }
        params.setSize(total);
        int sessionId;
        try {
            sessionId = installer.createSession(params);
        } catch (IOException e) {
            // No session exists yet, so there is nothing to abandon here.
            showFailure();
            return;
        }
        try (PackageInstaller.Session session = installer.openSession(sessionId)) {
            for (File apk : apks) {
                try (InputStream in = new FileInputStream(apk);
                     OutputStream out = session.openWrite(apk.getName(), 0, apk.length())) {
                    copy(in, out);
                    // Flushes the written bytes to storage before the stream closes and before
                    // commit.
                    session.fsync(out);
                }
            }
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // The installer fills in the status extras, so the intent must stay mutable.
                flags |= PendingIntent.FLAG_MUTABLE;
            }
            Intent result = new Intent(context, InstallResultReceiver.class);
            // Using the session id as request code gives each session its own PendingIntent, so
            // FLAG_UPDATE_CURRENT cannot overwrite the pending result of another session.
            PendingIntent pending = PendingIntent.getBroadcast(context, sessionId, result, flags);
            // commit returns at once, and the outcome, including any request for confirmation,
            // arrives later at InstallResultReceiver.
            session.commit(pending.getIntentSender());
        } catch (IOException | RuntimeException e) {
            // The half-written session is abandoned so it does not linger. Runtime errors take the
            // same path as I/O errors.
            installer.abandonSession(sessionId);
            showFailure();
        }
    }

    /**
     * Creates the missing parent folders, then copies and closes both streams.
     */
    private static void copy(InputStream source, File target) throws IOException {
        File parent = target.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("Cannot create " + parent);
        }
        // Putting source in the try closes the caller's entry stream even when the copy fails.
        try (InputStream in = source; OutputStream out = new FileOutputStream(target)) {
            copy(in, out);
        }
    }

    /**
     * Copies to end of stream through a 16 KiB buffer and leaves both streams open.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[16 * 1024];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
    }

    /** Tells the user, on the main thread, that the package could not be installed. */
    void showFailure() {
        // Posting rather than showing directly lets the worker threads that run installs call
        // this.
        new Handler(Looper.getMainLooper()).post(() ->
                ToastUtils.createToast().show(context, R.string.tutu_install_failed));
    }
}

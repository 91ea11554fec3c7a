/*
 * Drives an XApkFile through extraction and install. An invalid archive fails at once. Otherwise
 * the listed expansion files are copied first, then every listed APK is unpacked and handed on:
 * AppUtils.installApk takes a single APK and SAIUtils.installSplitApks takes several. An I/O or
 * permission error stops the work part way and shows the shared failure toast.
 */
package com.bratavio.rabbit.apk;

import android.content.Context;
import android.os.Environment;

import com.aizhi.android.utils.AppUtils;
import com.bratavio.rabbit.apk.model.XApkFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Installs ".xapk" archives: copies the expansion files to their place on the shared storage
 * (Android/obb/...), unpacks the APKs into the archive's extract folder and hands them to the
 * installer (see SAIUtils). Runs on the caller's thread, which should not be the main one.
 */
public class XAPKUtil {

    public void installXapk(Context context, XApkFile xApkFile) {
        // SAIUtils is used here only for its failure toast and its split-session install.
        SAIUtils installer = new SAIUtils(context);
        // A valid archive has at least one APK entry, so apks is never empty once the loops
        // finish.
        if (!xApkFile.isValid()) {
            installer.showFailure();
            return;
        }
        File outDir = xApkFile.getExtractDir();
        List<File> apks = new ArrayList<>();
        try (ZipFile zip = new ZipFile(xApkFile.getFile())) {
            // Install paths are resolved against the shared storage root. Writing there can be
            // refused, which the SecurityException catch turns into the failure toast.
            File storage = Environment.getExternalStorageDirectory();
            for (XApkFile.Expansion expansion : xApkFile.getExpansions()) {
                ZipEntry entry = zip.getEntry(expansion.getEntryName());
                // A listed expansion missing from the zip is skipped, while a missing APK below
                // aborts the whole install.
                if (entry != null) {
                    extract(zip, entry, new File(storage, expansion.getInstallPath()));
                }
            }
            for (String name : xApkFile.getApkEntries()) {
                ZipEntry entry = zip.getEntry(name);
                if (entry == null) {
                    throw new IOException("Missing " + name);
                }
                // Same flattening as SAIUtils, so "splits/a.apk" becomes "splits_a.apk" directly
                // in outDir.
                File apk = new File(outDir, name.replace('/', '_'));
                extract(zip, entry, apk);
                apks.add(apk);
            }
        } catch (IOException | SecurityException e) {
            installer.showFailure();
            return;
        }
        if (apks.size() == 1) {
            AppUtils.installApk(context, apks.get(0).getPath());
        } else {
            installer.installSplitApks(apks);
        }
    }

    /**
     * Creates the missing parent folders, then streams the entry into target, overwriting any
     * existing file.
     */
    private static void extract(ZipFile zip, ZipEntry entry, File target) throws IOException {
        File parent = target.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("Cannot create " + parent);
        }
        try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[16 * 1024];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
    }
}

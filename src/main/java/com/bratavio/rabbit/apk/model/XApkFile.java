/*
 * Parses an archive once, in the constructor, and exposes the result through getters and read-only
 * lists. The constructor picks readManifest when manifest.json exists and readEntries otherwise,
 * and both pass every path through isSafe. valid is set last and is true only when some APK entry
 * was found. A zip or JSON error leaves valid false, keeping whatever entries were collected
 * before the error. XAPKUtil later reopens the file through getFile and uses getApkEntries,
 * getExpansions and getExtractDir to unpack and install.
 */
package com.bratavio.rabbit.apk.model;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * An ".xapk" archive read at construction: a zip holding one or more APKs (a base APK and its
 * split APKs) and optional expansion files. Its "manifest.json" (keys package_name, version_code,
 * version_name, name, split_apks[{file}], expansions[{file, install_path}]) names them; an archive
 * without one counts every APK at its top level and every entry under "Android/obb/" as
 * expansion to the same path.
 */
public class XApkFile {

    /** One expansion file: its entry in the archive and its path on the shared storage. */
    public static class Expansion {
        private final String entryName;
        private final String installPath;

        Expansion(String entryName, String installPath) {
            this.entryName = entryName;
            this.installPath = installPath;
        }

        public String getEntryName() {
            return entryName;
        }

        /** The path relative to the shared storage root, e.g. "Android/obb/PACKAGE/main.1.PACKAGE.obb". */
        public String getInstallPath() {
            return installPath;
        }
    }

    /**
     * The archive itself, reopened by XAPKUtil for extraction.
     */
    private final File file;
    /**
     * Application context, used only to find the app's files folder.
     */
    private final Context context;
    private String packageName;
    private String name;
    private String versionName;
    private int versionCode;
    private final List<String> apkEntries = new ArrayList<>();
    private final List<Expansion> expansions = new ArrayList<>();
    private boolean valid;

    public XApkFile(File file, Context context) {
        this.file = file;
        this.context = context.getApplicationContext();
        // The zip is closed when construction ends, and only entry names and metadata are kept.
        try (ZipFile zip = new ZipFile(file)) {
            ZipEntry manifest = zip.getEntry("manifest.json");
            if (manifest != null) {
                // A manifest that is not valid JSON throws JSONException and marks the archive
                // invalid.
                readManifest(new JSONObject(readText(zip, manifest)));
            } else {
                readEntries(zip);
            }
            valid = !apkEntries.isEmpty();
        } catch (IOException | JSONException e) {
            valid = false;
        }
    }

    private void readManifest(JSONObject manifest) {
        // optString gives "" for a missing key, so these fields are never null after a manifest is
        // read; without a manifest they stay null.
        packageName = manifest.optString("package_name");
        name = manifest.optString("name");
        versionName = manifest.optString("version_name");
        try {
            // A JSON number or text is accepted because optString renders both as text. For
            // example, 42 or " 42 " gives 42, while "1.2" or a value beyond the int range gives 0.
            versionCode = Integer.parseInt(manifest.optString("version_code", "0").trim());
        } catch (NumberFormatException e) {
            versionCode = 0;
        }
        JSONArray splits = manifest.optJSONArray("split_apks");
        for (int i = 0; splits != null && i < splits.length(); i++) {
            JSONObject split = splits.optJSONObject(i);
            // Splits keep manifest order, and an item that is no object, has no "file", or has a
            // rejected path is dropped.
            if (split != null && isSafe(split.optString("file"))) {
                apkEntries.add(split.optString("file"));
            }
        }
        // With no usable split list, the base APK is assumed to be named after the package, so
        // "com.example.game" gives the entry "com.example.game.apk".
        if (apkEntries.isEmpty() && isSafe(packageName + ".apk")) {
            apkEntries.add(packageName + ".apk");
        }
        JSONArray files = manifest.optJSONArray("expansions");
        for (int i = 0; files != null && i < files.length(); i++) {
            JSONObject expansion = files.optJSONObject(i);
            // Both the entry name and the install path must pass isSafe, so an install path can
            // neither start at "/" nor contain "..".
            if (expansion != null && isSafe(expansion.optString("file")) && isSafe(expansion.optString("install_path"))) {
                expansions.add(new Expansion(expansion.optString("file"), expansion.optString("install_path")));
            }
        }
    }

    private void readEntries(ZipFile zip) {
        for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements(); ) {
            ZipEntry entry = entries.nextElement();
            String path = entry.getName();
            if (entry.isDirectory() || !isSafe(path)) {
                continue;
            }
            // Only top-level APKs count, in zip order: "base.apk" is taken, "splits/base.apk" is
            // not.
            if (!path.contains("/") && path.toLowerCase(Locale.ROOT).endsWith(".apk")) {
                apkEntries.add(path);
            } else if (path.startsWith("Android/obb/")) {
                // Entries under Android/obb/ keep their archive path as install path. For example,
                // "Android/obb/p/main.1.p.obb" is written to that same path on shared storage.
                expansions.add(new Expansion(path, path));
            }
        }
    }

    /** A relative path that stays inside its folder. */
    private static boolean isSafe(String path) {
        // Rejects null, empty, absolute paths and any path containing ".", "." anywhere, which
        // also rejects a name like "a..b.apk".
        return path != null && !path.isEmpty() && !path.startsWith("/") && !path.contains("..");
    }

    private static String readText(ZipFile zip, ZipEntry entry) throws IOException {
        try (InputStream in = zip.getInputStream(entry)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns at least one byte until end of stream, so "> 0" stops at the same point
            // as "!= -1".
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            // The manifest is always decoded as UTF-8.
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    public File getFile() {
        return file;
    }

    /**
     * The folder the APKs are unpacked into: files/download/xapk/NAME/ of the app, NAME being the
     * archive's file name without its extension.
     */
    public File getExtractDir() {
        String base = file.getName();
        int dot = base.lastIndexOf('.');
        // Example: "a.b.xapk" gives the folder "a.b", and ".xapk", whose only dot leads, keeps the
        // whole name.
        return new File(new File(context.getFilesDir(), "download/xapk"), dot > 0 ? base.substring(0, dot) : base);
    }

    /** The app's package, empty when the archive has no manifest. */
    public String getPackageName() {
        return packageName == null ? "" : packageName;
    }

    public String getName() {
        return name;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    /** The archive entries of the APKs, the base first. */
    public List<String> getApkEntries() {
        // An unmodifiable view: callers cannot change it, but it reflects this object's list.
        return Collections.unmodifiableList(apkEntries);
    }

    public List<Expansion> getExpansions() {
        return Collections.unmodifiableList(expansions);
    }

    /** False when the file is no readable archive or holds no APK. */
    public boolean isValid() {
        return valid;
    }
}

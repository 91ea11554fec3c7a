/*
 * Stateless HTTP(S) downloader that appends to whatever part of the file is already on disk. open
 * resolves redirects by hand and sends a Range header from the saved length. download reads the
 * answer's status to choose between appending (206), overwriting (200) or, for a 416, finishing or
 * starting over. It then streams 16 KiB chunks into the file, reporting sizes and checking for
 * cancellation through the Callback at each chunk. Callers get true for a whole file, false for a
 * cancel, and an IOException for everything else.
 */
package com.bratavio.rabbit.market.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL into a file over HTTP(S), continuing a partly saved file when the server
 * honours a Range request and starting over when it does not.
 */
public final class HttpDownloader {

    /**
     * Applied to every request, including each redirect hop. A connect or read that takes longer
     * ends in a SocketTimeoutException from getResponseCode or read.
     */
    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 30000;
    /**
     * open makes at most six requests, i from 0 to 5, so five redirects are followed. A sixth
     * redirect answer ends the loop and raises the "Too many redirects" error.
     */
    private static final int MAX_REDIRECTS = 5;

    /** Receives the progress of one download and may cancel it. */
    public interface Callback {
        /** Connected; total is the whole file's size, or -1 when the server does not say. */
        void onConnected(long total);

        /** done bytes of total (-1 when unknown) are saved. */
        void onProgress(long done, long total);

        /** Checked between reads; true stops the download, leaving the partial file. */
        boolean isCancelled();
    }

    /** The server answered with a status other than 200 or 206. */
    public static class HttpStatusException extends IOException {
        public HttpStatusException(int code) {
            super("HTTP status " + code);
        }
    }

    private HttpDownloader() {
    }

    /**
     * Downloads the URL into the file, appending to what the file already holds.
     *
     * @return true when the whole file is saved, false when the callback cancelled it
     * @throws IOException when the connection, the answer or the file fails
     */
    public static boolean download(String address, File file, Callback callback) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("Cannot create " + parent);
        }
        // Bytes already saved from an earlier run. When this is zero, no Range header is sent and
        // the download starts from the beginning.
        long have = file.exists() ? file.length() : 0;
        HttpURLConnection connection = open(address, have);
        try {
            int code = connection.getResponseCode();
            // A 416 is only interpreted when a Range was sent. With have at 0, a 416 falls through
            // to HttpStatusException below.
            if (code == 416 && have > 0) {
                // The saved part is already the whole file, or the file changed on the server.
                long total = totalOfContentRange(connection.getHeaderField("Content-Range"));
                if (total == have) {
                    callback.onConnected(total);
                    callback.onProgress(have, total);
                    return true;
                }
                // The first connection is closed here, because the finally block only disconnects
                // the connection the variable holds at the end.
                connection.disconnect();
                if (!file.delete()) {
                    throw new IOException("Cannot delete " + file);
                }
                have = 0;
                connection = open(address, 0);
                code = connection.getResponseCode();
            }
            boolean append;
            if (code == HttpURLConnection.HTTP_PARTIAL) {
                append = true;
            } else if (code == HttpURLConnection.HTTP_OK) {
                append = false;
                // The server ignored the Range and is sending the whole file. The count restarts
                // at zero and append false truncates the old part.
                have = 0;
            } else {
                throw new HttpStatusException(code);
            }
            long length = parseLong(connection.getHeaderField("Content-Length"));
            // Example: 1000 bytes saved and a 206 with Content-Length 4000 gives total 5000.
            // Without a Content-Length, total stays -1 and the progress total is unknown.
            long total = length >= 0 ? have + length : -1;
            callback.onConnected(total);
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(file, append)) {
                byte[] buffer = new byte[16 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    // Cancellation is checked before writing, so a chunk read after the cancel is
                    // dropped. The file then holds exactly the have bytes that were reported.
                    if (callback.isCancelled()) {
                        return false;
                    }
                    out.write(buffer, 0, read);
                    have += read;
                    callback.onProgress(have, total);
                }
            }
            // Catches a cancel that arrives during the last read, so a run that was stopped is not
            // reported as complete.
            if (callback.isCancelled()) {
                return false;
            }
            // A body shorter than the announced length is an EOFException, a kind of IOException,
            // and the partial file stays for the next attempt. With an unknown total, any end of
            // stream counts as complete.
            if (total >= 0 && have < total) {
                throw new java.io.EOFException("Connection closed at " + have + " of " + total + " bytes");
            }
            return true;
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Opens the URL asking for the bytes from {@code from} on, following redirects (also between
     * http and https, which HttpURLConnection does not do by itself).
     */
    private static HttpURLConnection open(String address, long from) throws IOException {
        String current = address;
        for (int i = 0; i <= MAX_REDIRECTS; i++) {
            HttpURLConnection connection = (HttpURLConnection) new URL(current).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            // Redirects are followed by hand so that every hop gets the Range header and timeouts
            // again, and so that http/https switches work.
            connection.setInstanceFollowRedirects(false);
            if (from > 0) {
                connection.setRequestProperty("Range", "bytes=" + from + "-");
            }
            int code = connection.getResponseCode();
            // A 3xx answer without a Location is returned as it is and then rejected by download
            // as an HttpStatusException.
            if (code >= 300 && code < 400 && connection.getHeaderField("Location") != null) {
                // A relative Location is resolved against the URL that was just requested.
                current = new URL(new URL(current), connection.getHeaderField("Location")).toString();
                connection.disconnect();
                continue;
            }
            return connection;
        }
        throw new IOException("Too many redirects: " + address);
    }

    /** N from "bytes a-b/N" or "bytes * /N"; -1 when absent. */
    private static long totalOfContentRange(String contentRange) {
        if (contentRange == null) {
            return -1;
        }
        int slash = contentRange.lastIndexOf('/');
        return slash < 0 ? -1 : parseLong(contentRange.substring(slash + 1));
    }

    /**
     * Returns -1 for null or for text that is not a number after trimming, so a missing or odd
     * header counts as unknown.
     */
    private static long parseLong(String value) {
        try {
            return value == null ? -1 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}

/*
 * File downloads of the market server replacement (see MarketServer): a small package file for
 * each app version of its data, answering Range requests, the files uploaded to it, and a plain
 * one-colour PNG for each other image address.
 */
package marketserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Files {

    private Files() {
    }

    static void serve(HttpExchange exchange, MarketData data) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        byte[] body;
        synchronized (data) {
            JSONObject upload = data.find("uploads", "name", name);
            body = upload != null ? java.util.Base64.getDecoder().decode(upload.optString("data"))
                    : name.endsWith(".png") ? png(name.hashCode()) : isPackageFile(data, name) ? apk(name) : null;
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        long from = 0;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
            from = Long.parseLong(range.substring(6, range.length() - 1));
        }
        if (from >= body.length && from > 0) {
            exchange.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
            exchange.sendResponseHeaders(416, -1);
            exchange.close();
            return;
        }
        if (from > 0) {
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
        }
        exchange.sendResponseHeaders(from > 0 ? 206 : 200, body.length - from);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body, (int) from, (int) (body.length - from));
        }
    }

    /** True for PACKAGE-VERSIONCODE.apk of a catalogue app or of a version of this app (app_versions). */
    private static boolean isPackageFile(MarketData data, String name) {
        for (String table : new String[]{"apps", "app_versions"}) {
            for (JSONObject row : data.rows(table)) {
                if (name.equals(row.optString("packageName") + "-" + row.optInt("versionCode") + ".apk")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A zip with one entry, named after the package and version, of some kilobytes. */
    private static byte[] apk(String name) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.txt"));
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < 400; i++) {
                text.append(name).append(' ').append(i).append('\n');
            }
            zip.write(text.toString().getBytes("UTF-8"));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    /** A 24 x 24 PNG of one colour taken from the seed. */
    static byte[] png(int seed) throws IOException {
        int size = 24;
        int rgb = 0x404040 | (seed & 0xbfbfbf);
        byte[] raw = new byte[size * (size * 3 + 1)];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int at = y * (size * 3 + 1) + 1 + x * 3;
                raw[at] = (byte) (rgb >> 16);
                raw[at + 1] = (byte) (rgb >> 8);
                raw[at + 2] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!deflater.finished()) {
            packed.write(buffer, 0, deflater.deflate(buffer));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", packed.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] body) throws IOException {
        byte[] head = type.getBytes("US-ASCII");
        png.write(new byte[]{(byte) (body.length >> 24), (byte) (body.length >> 16), (byte) (body.length >> 8), (byte) body.length});
        png.write(head);
        png.write(body);
        CRC32 crc = new CRC32();
        crc.update(head);
        crc.update(body);
        long value = crc.getValue();
        png.write(new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value});
    }
}

// Stand-in replacement of the app's main API server, for running and testing on this machine.
// Makes up the files the data points at and serves them with HTTP Range support.
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The files under {@code /files/}: only names the data refers to (plus the segments of its
 * playlists) exist. Content is generated, never read from disk: small MP4-shaped videos whose
 * size grows with the resolution named in the file name, HLS playlists with two TS segments,
 * PNG pictures, placeholder APKs, firmware images (64 KB, with the model tag the Model 1S upgrade
 * screen checks at offset 61440) and the game zips put in at start.
 */
final class GeneratedFiles {
    private static final Pattern SEGMENT = Pattern.compile("(.+)_(\\d)\\.ts");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");
    private static final String[] RESOLUTIONS = {"sd", "hd", "fhd", "2k", "4k"};

    private final Set<String> names;
    private final Map<String, byte[]> content = new ConcurrentHashMap<>();

    GeneratedFiles(Set<String> names) {
        this.names = names;
    }

    /** Puts ready-made content under a name (the game zips). */
    void put(String name, byte[] data) {
        content.put(name, data);
    }

    /** The content of a file, or null when the name is not one the server offers. */
    byte[] get(String name) {
        byte[] data = content.get(name);
        if (data != null) {
            return data;
        }
        if (!exists(name)) {
            return null;
        }
        return content.computeIfAbsent(name, GeneratedFiles::generate);
    }

    private boolean exists(String name) {
        if (names.contains(name)) {
            return true;
        }
        Matcher m = SEGMENT.matcher(name);
        return m.matches() && Integer.parseInt(m.group(2)) < 2 && names.contains(m.group(1) + ".m3u8");
    }

    /** Answers GET or HEAD of {@code /files/<name>}: 200, 206 for one byte range, 404 or 416. */
    void serve(HttpExchange exchange, String name) throws IOException {
        byte[] data = name.matches("[A-Za-z0-9._-]+") ? get(name) : null;
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        if (data == null || !(head || "GET".equals(exchange.getRequestMethod()))) {
            int code = data == null ? 404 : 405;
            byte[] text = (code + "\n").getBytes(StandardCharsets.US_ASCII);
            exchange.sendResponseHeaders(code, text.length);
            exchange.getResponseBody().write(text);
            exchange.close();
            MainApiServer.log(exchange.getRequestMethod() + " /files/" + name + " -> " + code);
            return;
        }
        long length = data.length;
        long start = 0;
        long end = length - 1;
        int code = 200;
        String range = exchange.getRequestHeaders().getFirst("Range");
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        exchange.getResponseHeaders().set("Content-Type", contentType(name));
        Matcher m = range == null ? null : RANGE.matcher(range.trim());
        if (m != null && m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
            try {
                if (m.group(1).isEmpty()) {
                    long suffix = Long.parseLong(m.group(2));
                    start = Math.max(0, length - suffix);
                    if (suffix == 0) {
                        start = length;
                    }
                } else {
                    start = Long.parseLong(m.group(1));
                    if (!m.group(2).isEmpty()) {
                        end = Math.min(end, Long.parseLong(m.group(2)));
                    }
                }
            } catch (NumberFormatException e) {
                start = length;
            }
            if (start >= length || end < start) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
                exchange.sendResponseHeaders(416, -1);
                exchange.close();
                MainApiServer.log(exchange.getRequestMethod() + " /files/" + name + " range=" + range + " -> 416");
                return;
            }
            code = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
        }
        long count = end - start + 1;
        if (head) {
            exchange.getResponseHeaders().set("Content-Length", Long.toString(count));
            exchange.sendResponseHeaders(code, -1);
        } else {
            exchange.sendResponseHeaders(code, count);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(data, (int) start, (int) count);
            }
        }
        exchange.close();
        MainApiServer.log(exchange.getRequestMethod() + " /files/" + name
                + (range == null ? "" : " range=" + range) + " -> " + code + " (" + count + " of " + length + " bytes)");
    }

    private static String contentType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        return switch (ext) {
            case "mp4" -> "video/mp4";
            case "ts" -> "video/mp2t";
            case "m3u8" -> "application/vnd.apple.mpegurl";
            case "png" -> "image/png";
            case "zip" -> "application/zip";
            case "apk" -> "application/vnd.android.package-archive";
            case "txt" -> "text/plain; charset=utf-8";
            default -> "application/octet-stream";
        };
    }

    private static byte[] generate(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        return switch (ext) {
            case "mp4" -> video(name);
            case "ts" -> segment(name);
            case "m3u8" -> playlist(name);
            case "png" -> png(name);
            case "apk" -> apk(name);
            case "bin" -> firmware(name);
            case "txt" -> ("Stand-in text file " + name + " from the local test server.\n").getBytes(StandardCharsets.UTF_8);
            default -> filler(name, 2048);
        };
    }

    /** 1 for sd (or none named), up to 5 for 4k. */
    private static int resolutionFactor(String name) {
        for (String part : name.replaceFirst("\\.[^.]*$", "").split("_")) {
            for (int i = 0; i < RESOLUTIONS.length; i++) {
                if (RESOLUTIONS[i].equals(part)) {
                    return i + 1;
                }
            }
        }
        return 1;
    }

    /** ftyp, free (naming the file) and mdat boxes, 4 KB per resolution step. */
    static byte[] video(String name) {
        int size = 4096 * resolutionFactor(name);
        ByteBuffer buffer = ByteBuffer.allocate(size);
        buffer.putInt(24).put(ascii("ftyp")).put(ascii("isom")).putInt(0x200).put(ascii("isom")).put(ascii("mp41"));
        byte[] label = ascii("stand-in video " + name);
        buffer.putInt(8 + label.length).put(ascii("free")).put(label);
        buffer.putInt(size - buffer.position()).put(ascii("mdat"));
        byte[] rest = filler(name, buffer.remaining());
        buffer.put(rest);
        return buffer.array();
    }

    private static byte[] segment(String name) {
        byte[] data = filler(name, 188 * 16);
        for (int i = 0; i < data.length; i += 188) {
            data[i] = 0x47;
        }
        return data;
    }

    private static byte[] playlist(String name) {
        String stem = name.substring(0, name.length() - ".m3u8".length());
        String text = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:0\n"
                + "#EXTINF:10.0,\n" + stem + "_0.ts\n#EXTINF:10.0,\n" + stem + "_1.ts\n#EXT-X-ENDLIST\n";
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /** A 160x90 RGB PNG in a colour taken from the name, with a lighter diagonal band. */
    static byte[] png(String name) {
        int width = 160;
        int height = 90;
        int hash = name.hashCode();
        int r = 64 + (hash & 0x7f);
        int g = 64 + ((hash >> 8) & 0x7f);
        int b = 64 + ((hash >> 16) & 0x7f);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            for (int x = 0; x < width; x++) {
                boolean band = Math.abs(x - 2 * y) < 12;
                raw.write(band ? Math.min(255, r + 80) : r);
                raw.write(band ? Math.min(255, g + 80) : g);
                raw.write(band ? Math.min(255, b + 80) : b);
            }
        }
        try {
            ByteArrayOutputStream compressed = new ByteArrayOutputStream();
            try (DeflaterOutputStream deflater = new DeflaterOutputStream(compressed)) {
                raw.writeTo(deflater);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteBuffer header = ByteBuffer.allocate(13).putInt(width).putInt(height);
            header.put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
            chunk(out, "IHDR", header.array());
            chunk(out, "IDAT", compressed.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(ascii(type));
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(ascii(type));
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    private static byte[] firmware(String name) {
        byte[] data = filler(name, 65536);
        System.arraycopy(ascii("S30Q01R1"), 0, data, 61440, 8);
        return data;
    }

    /** A zip shaped like an APK that only carries a note; not installable. */
    static byte[] apk(String name) {
        return zip(new String[] {"AndroidManifest.txt", "placeholder.bin"},
                new byte[][] {("Placeholder package " + name + " from the local test server.\n")
                        .getBytes(StandardCharsets.UTF_8), filler(name, 1024)});
    }

    /**
     * A game download: a folder (from the apk entry's path, or the zip name) holding a short
     * text file and the placeholder APK entry named exactly {@code fileNameInZip}.
     */
    static byte[] gameZip(String zipName, String fileNameInZip, String title, String versionName) {
        int slash = fileNameInZip.lastIndexOf('/');
        String folder = slash > 0 ? fileNameInZip.substring(0, slash + 1)
                : zipName.replaceFirst("\\.zip$", "") + "/";
        String note = title + " " + versionName + "\nStand-in game package from the local test server.\n";
        return zip(new String[] {folder, folder + "readme.txt", fileNameInZip},
                new byte[][] {null, note.getBytes(StandardCharsets.UTF_8), apk(fileNameInZip)});
    }

    private static byte[] zip(String[] entries, byte[][] data) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes, StandardCharsets.UTF_8)) {
            for (int i = 0; i < entries.length; i++) {
                ZipEntry entry = new ZipEntry(entries[i]);
                entry.setTime(1483228800000L);
                zip.putNextEntry(entry);
                if (data[i] != null) {
                    zip.write(data[i]);
                }
                zip.closeEntry();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    /** Bytes that depend only on the name, so every download of a file is identical. */
    private static byte[] filler(String name, int size) {
        byte[] data = new byte[size];
        new Random(name.hashCode()).nextBytes(data);
        return data;
    }

    private static byte[] ascii(String text) {
        return text.getBytes(StandardCharsets.US_ASCII);
    }
}

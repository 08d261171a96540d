// Stand-in replacement of the app's main API server (and of its user-centre server), for running
// and testing on this machine. Reads the fields of one API request.
package server;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fields of one request: the query string plus an {@code application/x-www-form-urlencoded} or
 * {@code multipart/form-data} body (UTF-8). Text fields and file parts are kept apart; a later
 * field of the same name replaces an earlier one.
 */
final class RequestFields {
    /** One file part of a multipart body. */
    record FilePart(String fileName, String contentType, int size) {
    }

    private static final Pattern NAME = Pattern.compile("(?i)(?:^|;)\\s*name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("(?i);\\s*filename=\"([^\"]*)\"");
    private static final Pattern BOUNDARY = Pattern.compile("(?i);\\s*boundary=(\"[^\"]+\"|[^;\\s]+)");

    final Map<String, String> text = new LinkedHashMap<>();
    final Map<String, FilePart> files = new LinkedHashMap<>();

    /** Parses the query string and the body; throws on a malformed multipart body. */
    static RequestFields parse(String contentType, String query, byte[] body) throws IOException {
        RequestFields fields = new RequestFields();
        if (query != null) {
            fields.readUrlEncoded(query);
        }
        String type = contentType == null ? "" : contentType.toLowerCase();
        if (type.startsWith("multipart/form-data")) {
            Matcher m = BOUNDARY.matcher(contentType);
            if (!m.find()) {
                throw new IOException("multipart body without boundary");
            }
            String boundary = m.group(1).replace("\"", "");
            fields.readMultipart(body, boundary);
        } else if (body.length > 0) {
            fields.readUrlEncoded(new String(body, StandardCharsets.UTF_8));
        }
        return fields;
    }

    /** The text field, or null when it was not sent. */
    String get(String name) {
        return text.get(name);
    }

    /** One log line of the fields, with the apikey value left out and long values shortened. */
    String describe() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : text.entrySet()) {
            String value = e.getKey().equals("apikey") ? "***" : e.getValue();
            if (value.length() > 80) {
                value = value.substring(0, 77) + "...";
            }
            sb.append(' ').append(e.getKey()).append('=').append(value.replace('\n', ' ').replace('\r', ' '));
        }
        for (Map.Entry<String, FilePart> e : files.entrySet()) {
            sb.append(' ').append(e.getKey()).append("=<file ").append(e.getValue().fileName())
                    .append(", ").append(e.getValue().size()).append(" bytes>");
        }
        return sb.toString();
    }

    private void readUrlEncoded(String data) {
        for (String pair : data.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                text.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                        URLDecoder.decode(value, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                // A broken escape keeps the raw text rather than failing the whole request.
                text.put(key, value);
            }
        }
    }

    private void readMultipart(byte[] body, String boundary) throws IOException {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] nextDelimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        if (pos < 0) {
            throw new IOException("multipart body without its boundary");
        }
        while (true) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                return;
            }
            if (start + 1 < body.length && body[start] == '\r' && body[start + 1] == '\n') {
                start += 2;
            }
            int headersEnd = indexOf(body, headerEnd, start);
            if (headersEnd < 0) {
                throw new IOException("multipart part without headers");
            }
            int dataStart = headersEnd + headerEnd.length;
            int dataEnd = indexOf(body, nextDelimiter, dataStart);
            if (dataEnd < 0) {
                throw new IOException("multipart part without closing boundary");
            }
            readPart(new String(body, start, headersEnd - start, StandardCharsets.UTF_8), body, dataStart, dataEnd);
            pos = dataEnd + 2;
        }
    }

    private void readPart(String headers, byte[] body, int from, int to) {
        String disposition = null;
        String contentType = "";
        for (String line : headers.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String name = line.substring(0, colon).trim().toLowerCase();
            if (name.equals("content-disposition")) {
                disposition = line.substring(colon + 1);
            } else if (name.equals("content-type")) {
                contentType = line.substring(colon + 1).trim();
            }
        }
        if (disposition == null) {
            return;
        }
        Matcher nameMatch = NAME.matcher(disposition);
        if (!nameMatch.find()) {
            return;
        }
        Matcher fileMatch = FILE_NAME.matcher(disposition);
        if (fileMatch.find()) {
            files.put(nameMatch.group(1), new FilePart(fileMatch.group(1), contentType, to - from));
        } else {
            text.put(nameMatch.group(1), new String(body, from, to - from, StandardCharsets.UTF_8));
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}

package com.quasavex.database.download;

/**
 * The H.265 HLS play paths of a video (server key play_265_m3u8). The class name does not
 * describe the content.
 */
public class DownloadSubtitle extends VideoSource {

    /**
     * Empty or malformed text gives a source with no path, never null.
     */
    public static DownloadSubtitle parse(String text) {
        return readPaths(text, new DownloadSubtitle());
    }

    public static DownloadSubtitle fromString(String text) {
        return parse(text);
    }
}

package com.quasavex.database.download;

/**
 * The H.264 HLS play paths of a video (server key play_264_m3u8). The class name does not
 * describe the content.
 */
public class DownloadQuality extends VideoSource {

    /**
     * Empty or malformed text gives a source with no path, never null.
     */
    public static DownloadQuality parse(String text) {
        return readPaths(text, new DownloadQuality());
    }

    public static DownloadQuality fromString(String text) {
        return parse(text);
    }
}

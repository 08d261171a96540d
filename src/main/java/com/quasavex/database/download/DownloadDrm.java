package com.quasavex.database.download;

/**
 * The H.265 MP4 play paths of a video (server key play_265_mp4). The class name does not
 * describe the content.
 */
public class DownloadDrm extends VideoSource {

    /**
     * Empty or malformed text gives a source with no path, never null.
     */
    public static DownloadDrm parse(String text) {
        return readPaths(text, new DownloadDrm());
    }

    public static DownloadDrm fromString(String text) {
        return parse(text);
    }
}

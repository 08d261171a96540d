package com.quasavex.database.download;

/**
 * The H.264 MP4 play paths of a video (server key play_264_mp4). The class name does not
 * describe the content.
 */
public class DownloadAudio extends VideoSource {

    /**
     * Empty or malformed text gives a source with no path, never null.
     */
    public static DownloadAudio parse(String text) {
        return readPaths(text, new DownloadAudio());
    }

    public static DownloadAudio fromString(String text) {
        return parse(text);
    }
}

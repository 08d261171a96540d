// Stand-in for libvlc's media description (org.videolan.libvlc.Media); the real library needs
// native code that cannot load on the JVM, so nothing is demuxed: a media whose name ends in a
// video extension reports one video track of a nominal size, any other media reports no tracks.
package org.videolan.libvlc;

import android.net.Uri;

import java.util.Locale;

public class Media {

    /** Nominal frame size reported for a video media. */
    static final int NOMINAL_WIDTH = 1920;
    static final int NOMINAL_HEIGHT = 1080;

    private static final String[] VIDEO_EXTENSIONS = {
        "mp4", "m4v", "mkv", "avi", "mov", "flv", "f4v", "wmv", "asf", "rm", "rmvb", "ts", "m2ts",
        "mts", "mpg", "mpeg", "vob", "3gp", "webm", "ogv"
    };

    /** Meta keys for {@link #getMeta(int)}. */
    public static class Meta {
        public static final int Title = 0;
        public static final int Artist = 1;
        public static final int Genre = 2;
        public static final int Album = 4;
        public static final int URL = 10;
    }

    public static class Track {
        public static class Type {
            public static final int Video = 1;
        }

        public final int type;

        Track(int type) {
            this.type = type;
        }
    }

    public static class VideoTrack extends Track {
        public final int width;
        public final int height;

        VideoTrack(int width, int height) {
            super(Type.Video);
            this.width = width;
            this.height = height;
        }
    }

    private final String mMrl;
    private boolean mParsed = false;

    public Media(LibVLC libVLC, String mrl) {
        mMrl = mrl;
    }

    /** Reads the tracks; the stand-in judges them by the name alone. */
    public void parse() {
        mParsed = true;
    }

    /** Meta and tracks read by parse stay available after release. */
    public void release() {
    }

    public int getTrackCount() {
        return mParsed && isVideo(mMrl) ? 1 : 0;
    }

    public Track getTrack(int idx) {
        if (idx < 0 || idx >= getTrackCount()) {
            return null;
        }
        return new VideoTrack(NOMINAL_WIDTH, NOMINAL_HEIGHT);
    }

    /** Title is the last part of the MRL and URL the MRL itself; the other keys have no value. */
    public String getMeta(int id) {
        switch (id) {
            case Meta.Title:
                return mMrl.substring(mMrl.lastIndexOf('/') + 1);
            case Meta.URL:
                return mMrl;
            default:
                return null;
        }
    }

    static boolean isVideo(String mrl) {
        String path = mrl == null ? null : Uri.parse(mrl).getPath();
        if (path == null) {
            return false;
        }
        path = path.toLowerCase(Locale.US);
        for (String ext : VIDEO_EXTENSIONS) {
            if (path.endsWith("." + ext)) {
                return true;
            }
        }
        return false;
    }
}

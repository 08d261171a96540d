/*
 * Static helper that reads the metadata and video size of one media item through the shared LibVLC
 * instance. initMediaMeta must run first: it builds and parses a Media, keeps it in static state
 * for the meta getters, and fills the cached width and height through initTrack. All the state is
 * process-wide, so each later initMediaMeta replaces what earlier callers see.
 */
package com.quasavex.picowing;

import android.graphics.Bitmap;

import java.io.IOException;

import org.videolan.libvlc.Media;
import org.videolan.libvlc.Media.Track;
import org.videolan.libvlc.Media.VideoTrack;

public class MediaMetaUtils {
    private static final String TAG = "MediaMetaUtils";

    private static Media mMedia = null;
    /**
     * Stays 0 until initTrack finds a video track, and keeps the previous item's size if the new
     * item has no video track.
     */
    private static int mWidth = 0;
    private static int mHeight = 0;

    public static int getHeight() {
        return mHeight;
    }

    public static String getMediaAlbum() {
        return mMedia.getMeta(Media.Meta.Album);
    }

    public static String getMediaArtist() {
        return mMedia.getMeta(Media.Meta.Artist);
    }

    public static String getMediaGenre() {
        return mMedia.getMeta(Media.Meta.Genre);
    }

    public static String getMediaTitle() {
        return mMedia.getMeta(Media.Meta.Title);
    }

    public static String getMediaURL() {
        return mMedia.getMeta(Media.Meta.URL);
    }

    public static Bitmap getThumbNail(String strMrl, int width, int height) {
        return VRPlayerInstance.getPlayerInstance().getThumbNail(strMrl, width, height);
    }

    public static int getWidth() {
        return mWidth;
    }

    public static void initMediaMeta(String strMrl) {
        mMedia =
            new Media(VRPlayerInstance.getPlayerInstance(), strMrl);
        mMedia.parse();
        mMedia.release();
        initTrack();
    }

    public static void initTrack() {
        // Only the first non-null video track sets the size. For example, with an audio track at
        // index 0 and video at index 1, the loop skips 0 and returns after reading 1.
        for (int i = 0; i < mMedia.getTrackCount(); i++) {

            Track track = mMedia.getTrack(i);
            if (track == null)
                continue;
            if (track.type == Track.Type.Video) {
                VideoTrack videoTrack = (VideoTrack) track;
                mWidth = videoTrack.width;
                mHeight = videoTrack.height;
                return;
            }
        }
    }

    public static boolean isVideoType(String strMrl) {
        boolean bIsVideo = false;
        try {
            bIsVideo = VRPlayerInstance.getPlayerInstance().hasVideoTrack(strMrl);

        } catch (IOException e) {
            // If hasVideoTrack throws IOException, the message is discarded and the method returns
            // false.
            e.getMessage();
        }

        return bIsVideo;
    }

}

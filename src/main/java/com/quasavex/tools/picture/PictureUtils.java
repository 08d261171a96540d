package com.quasavex.tools.picture;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

/**
 * Builds thumbnails of local videos.
 */
public final class PictureUtils {

    private PictureUtils() {
    }

    /**
     * Takes a frame of the video at the given MediaStore thumbnail kind and center-crops it to
     * width x height. Returns null when no frame can be read.
     */
    @SuppressWarnings("deprecation")
    public static Bitmap createVideoThumbnail(String path, int width, int height, int kind) {
        Bitmap frame = ThumbnailUtils.createVideoThumbnail(path, kind);
        if (frame == null) {
            return null;
        }
        return ThumbnailUtils.extractThumbnail(frame, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }
}

/*
 * Static helpers that link video files to their stored VideoInfoModel records. getMovieInfo finds
 * a record by a hash of the file and saveMovieInfo writes one. isMovieFile combines path-based
 * type detection with that lookup to decide whether a path is a video.
 */
package com.quasavex.local.videos;

import android.content.Context;
import android.graphics.Bitmap;

import com.quasavex.media.util.MovieTypeDetector;
import com.quasavex.database.download.VideoInfoModel;
import com.quasavex.database.repository.DatabaseManager;

import java.io.File;

/**
 * [视频处理相关类]
 */
public class MovieInfoHelper {

    /**
     * [保存缩略图]
     *
     * @param outputFile
     * @param bitmap
     * @return
     */
    public static int saveThumbnail(File outputFile, Bitmap bitmap) {
        return MovieTypeDetector.saveThumbnail(outputFile, bitmap);
    }

    /**
     * [保存视频信息]
     *
     * @param context
     * @param movieInfo
     */
    public static void saveMovieInfo(Context context, VideoInfoModel movieInfo) {
        // With a null context nothing is written and no error is raised.
        if (context != null) {
            DatabaseManager.getVideoInfoDao(context).saveOrUpdate(movieInfo);
        }
    }

    /**
     * [获取视频信息]
     *
     * @param context
     * @param file
     * @return
     */
    public static com.quasavex.database.download.VideoInfoModel getMovieInfo(Context context, File file) {
        com.quasavex.database.download.VideoInfoModel movieInfo = null;
        if (context != null) {
            // The record is found by a hash computed from the file, not by its path; a null
            // context skips hashing and returns null.
            String hash = MovieTypeDetector.computeHash(file);
            movieInfo = DatabaseManager.getVideoInfoDao(context).findByHash(hash);
        }
        return movieInfo;
    }

    /**
     * [判断视频信息是否无效]
     *
     * @param movieInfo
     * @return
     */
    public static boolean isInvalidMovieInfo(VideoInfoModel movieInfo) {
        // A record counts as invalid when it is absent or when status and type are both -1; only
        // one of them being -1 leaves it valid.
        return movieInfo == null ||
                (-1 == movieInfo.getStatus() && -1 == movieInfo.getType());
    }

    /**
     * [判断文件是否为视频文件]
     *
     * @param context
     * @param filePath
     * @return
     */
    public static boolean isMovieFile(Context context, String filePath) {
        // Detection by path runs first, and the hash lookup runs only when detection returns -1; a
        // null context then yields null, which counts as invalid, so the result is false.
        return -1 != MovieTypeDetector.detectType(filePath)
                || !isInvalidMovieInfo(getMovieInfo(context, new File(filePath)));
    }
}

package com.quasavex.media.util;

import com.quasavex.tools.enumdefine.MovieType;
import com.quasavex.tools.log.Logger;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * Identifies local video files: a content hash that stays the same when a file is moved or
 * renamed, and the movie type its name declares with a suffix such as "_360" or "_3D_LR".
 */
public final class MovieTypeDetector {
    /** Bytes hashed from each end of the file, with its length. */
    private static final int SAMPLE = 64 * 1024;

    /** Name suffixes, longest forms first, and the type each declares. */
    private static final String[] SUFFIXES = {
            "_3D180_LR", "_3D180_RL", "_3D180_TB", "_3D180_BT",
            "_3D360_LR", "_3D360_RL", "_3D360_TB", "_3D360_BT",
            "_3D_LR", "_3D_RL", "_3D_TB", "_3D_BT", "_2D", "_180", "_360"};
    private static final MovieType[] TYPES = {
            MovieType.PVR_MOVIE_3D180_LEFTRIGHT, MovieType.PVR_MOVIE_3D180_RIGHTLEFT,
            MovieType.PVR_MOVIE_3D180_UPDOWN, MovieType.PVR_MOVIE_3D180_DOWNUP,
            MovieType.PVR_MOVIE_LEFTRIGHT, MovieType.PVR_MOVIE_RIGHTLEFT,
            MovieType.PVR_MOVIE_UPDOWN, MovieType.PVR_MOVIE_DOWNUP,
            MovieType.PVR_MOVIE_3D, MovieType.PVR_MOVIE_3D_RIGHTLEFT,
            MovieType.PVR_MOVIE_3D_UPDOWN, MovieType.PVR_MOVIE_3D_DOWNUP,
            MovieType.PVR_MOVIE_2D, MovieType.PVR_MOVIE_180, MovieType.PVR_MOVIE_360};

    private MovieTypeDetector() {
    }

    /**
     * MD5 of the file's length and of its first and last 64 KB, in hex; "" when it cannot be read.
     */
    public static String computeHash(File file) {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            long length = in.length();
            digest.update(Long.toString(length).getBytes("UTF-8"));
            byte[] buffer = new byte[(int) Math.min(SAMPLE, length)];
            in.readFully(buffer);
            digest.update(buffer);
            if (length > SAMPLE) {
                in.seek(Math.max(SAMPLE, length - SAMPLE));
                int read = in.read(buffer);
                digest.update(buffer, 0, Math.max(read, 0));
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format(Locale.US, "%02x", b));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            Logger.warn("cannot hash " + file + ": " + e);
            return "";
        }
    }

    /**
     * The MovieType index that the file name's suffix declares, or -1 when it declares none.
     */
    public static int detectType(String path) {
        String name = new File(path).getName().toUpperCase(Locale.US);
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        for (int i = 0; i < SUFFIXES.length; i++) {
            if (name.endsWith(SUFFIXES[i])) {
                return TYPES[i].getIndex();
            }
        }
        return -1;
    }
}

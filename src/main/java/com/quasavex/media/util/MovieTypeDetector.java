package com.quasavex.media.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.quasavex.local.videos.model.VideoInfo;
import com.quasavex.tools.enumdefine.MovieType;
import com.quasavex.tools.file.FileUtils;
import com.quasavex.tools.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * Identifies local video files: a content hash that stays the same when a file is moved or
 * renamed, the movie type its name declares with a suffix such as "_360" or "_3D_LR", and the
 * stereo layout its thumbnail shows.
 */
public final class MovieTypeDetector {
    /** Bytes hashed from each end of the file, with its length. */
    private static final int SAMPLE = 64 * 1024;
    /** Side of the grey image a perceptual hash is taken from, and of its low-frequency block. */
    private static final int HASH_SAMPLE = 32;
    private static final int HASH_SIDE = 8;
    /** Halves whose hashes differ in at most this many of their 49 bits look alike. */
    private static final int MAX_DISTANCE = 10;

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

    /**
     * Writes the frame as the video's thumbnail (VideoInfo's thumbnail folder, named after the file
     * without extension) and returns the MovieType index the frame shows: 3D side-by-side when its
     * left and right halves look alike, 3D top-bottom when its upper and lower halves do, else 2D.
     * A null frame writes nothing and counts as 2D.
     */
    public static int saveThumbnail(File video, Bitmap bitmap) {
        if (bitmap == null) {
            return MovieType.PVR_MOVIE_2D.getIndex();
        }
        String name = FileUtils.getFileNameWithoutExtension(video.getAbsolutePath());
        try (FileOutputStream out = new FileOutputStream(new File(VideoInfo.getThumbnailDir(), name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Logger.warn("cannot save thumbnail of " + video + ": " + e);
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (looksAlike(Bitmap.createBitmap(bitmap, 0, 0, width / 2, height),
                Bitmap.createBitmap(bitmap, width / 2, 0, width - width / 2, height))) {
            return MovieType.PVR_MOVIE_3D.getIndex();
        }
        if (looksAlike(Bitmap.createBitmap(bitmap, 0, 0, width, height / 2),
                Bitmap.createBitmap(bitmap, 0, height / 2, width, height - height / 2))) {
            return MovieType.PVR_MOVIE_3D_UPDOWN.getIndex();
        }
        return MovieType.PVR_MOVIE_2D.getIndex();
    }

    /** Compares the perceptual hashes of two pictures by Hamming distance; both are recycled. */
    private static boolean looksAlike(Bitmap first, Bitmap second) {
        boolean[] hash1 = perceptualHash(first);
        boolean[] hash2 = perceptualHash(second);
        first.recycle();
        second.recycle();
        int distance = 0;
        for (int i = 0; i < hash1.length; i++) {
            if (hash1[i] != hash2[i]) {
                distance++;
            }
        }
        return distance <= MAX_DISTANCE;
    }

    /**
     * Grey 32x32 sample, its DCT, and each low-frequency coefficient outside row and column 0
     * compared to the mean of the 8x8 block without the DC term.
     */
    private static boolean[] perceptualHash(Bitmap bitmap) {
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, HASH_SAMPLE, HASH_SAMPLE, true);
        double[][] grey = new double[HASH_SAMPLE][HASH_SAMPLE];
        for (int x = 0; x < HASH_SAMPLE; x++) {
            for (int y = 0; y < HASH_SAMPLE; y++) {
                int pixel = scaled.getPixel(x, y);
                grey[x][y] = 0.3 * Color.red(pixel) + 0.59 * Color.green(pixel) + 0.11 * Color.blue(pixel);
            }
        }
        double[][] dct = new double[HASH_SIDE][HASH_SIDE];
        double total = 0;
        for (int u = 0; u < HASH_SIDE; u++) {
            for (int v = 0; v < HASH_SIDE; v++) {
                double sum = 0;
                for (int x = 0; x < HASH_SAMPLE; x++) {
                    for (int y = 0; y < HASH_SAMPLE; y++) {
                        sum += Math.cos((2 * x + 1) * u * Math.PI / (2.0 * HASH_SAMPLE))
                                * Math.cos((2 * y + 1) * v * Math.PI / (2.0 * HASH_SAMPLE)) * grey[x][y];
                    }
                }
                dct[u][v] = sum * (u == 0 ? Math.sqrt(0.5) : 1) * (v == 0 ? Math.sqrt(0.5) : 1) / 4;
                total += dct[u][v];
            }
        }
        double mean = (total - dct[0][0]) / (HASH_SIDE * HASH_SIDE - 1);
        boolean[] hash = new boolean[(HASH_SIDE - 1) * (HASH_SIDE - 1)];
        for (int u = 1; u < HASH_SIDE; u++) {
            for (int v = 1; v < HASH_SIDE; v++) {
                hash[(u - 1) * (HASH_SIDE - 1) + v - 1] = dct[u][v] > mean;
            }
        }
        return hash;
    }
}

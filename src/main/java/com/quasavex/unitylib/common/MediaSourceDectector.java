/*
 * Decides whether a video is stereoscopic 3D by checking whether halves of one thumbnail look
 * alike under a perceptual hash. is3D fetches a thumbnail for the path given to the constructor,
 * cuts it into left/right and top/bottom halves, and passes each pair to isSimilar. isSimilar
 * hashes both halves with computeHash and counts the positions where the two strings differ.
 * computeHash shrinks an image to a small gray grid, runs a 2D DCT on it and turns low-frequency
 * coefficients into a string of 0 and 1 characters. The DCT needs the scaleFactors table, which
 * the constructor fills before any hash can be computed.
 */
package com.quasavex.unitylib.common;

import android.graphics.Bitmap;
import android.util.Log;

import com.quasavex.picowing.MediaMetaUtils;

public class MediaSourceDectector {
    /**
     * Side of the square gray grid each image is shrunk to; it also sizes scaleFactors and the
     * DCT, whose four nested loops run sampleSize^4 times, 1,048,576 for 32.
     */
    private int sampleSize = 32;
    private int hashSize = 8;
    private double[] scaleFactors;
    private String logTag = "ImagePHash";
    private String mediaPath;

    public MediaSourceDectector(String path) {
        initScaleFactors();
        this.mediaPath = path;
    }

    // Perceptual hash: grayscale sample, DCT, then the low-frequency coefficients compared to their mean.
    private String computeHash(Bitmap bitmap) {
        // Scaling to one fixed grid lets halves of unequal size be compared.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, this.sampleSize, this.sampleSize, true);
        double[][] pixels = new double[this.sampleSize][this.sampleSize];

        for (int i = 0; i < scaled.getWidth(); ++i) {
            for (int j = 0; j < scaled.getHeight(); ++j) {
                int pixel = scaled.getPixel(i, j);
                // Weights green 0.59, red 0.3 and blue 0.11 into one gray level from 0 to 255;
                // alpha is ignored.
                int grayValue = (int) ((double) ((pixel & '\uff00') >> 8) * 0.59D + (double) ((pixel & 16711680) >> 16) * 0.3D + (double) (pixel & 255) * 0.11D) & 255;
                pixels[i][j] = grayValue;
            }
        }

        // Freed right after reading because only the gray array is used from here on.
        scaled.recycle();
        long startTime = System.currentTimeMillis();
        double[][] dis = new double[sampleSize][sampleSize];

        int u;
        int v;
        int x;
        int y;
        for (u = 0; u < this.sampleSize; ++u) {
            for (v = 0; v < this.sampleSize; ++v) {
                double sum = 0.0D;

                for (x = 0; x < this.sampleSize; ++x) {
                    for (y = 0; y < this.sampleSize; ++y) {
                        sum += Math.cos((double) (x * 2 + 1) / (2.0D * (double) this.sampleSize) * u * 3.141592653589793D) * Math.cos((double) (y * 2 + 1) / (2.0D * (double) this.sampleSize) * v * 3.141592653589793D) * pixels[x][y];
                    }
                }

                // Division by 4 applies to every coefficient alike, so it scales the mean too and
                // leaves the comparisons below unchanged.
                sum *= this.scaleFactors[u] * this.scaleFactors[v] / 4.0D;
                dis[u][v] = sum;
            }
        }

        long elapsed = System.currentTimeMillis() - startTime;
        Log.d(this.logTag, "DCT: " + elapsed);
        double total = 0.0D;

        for (x = 0; x < this.hashSize; ++x) {
            for (y = 0; y < this.hashSize; ++y) {
                total = dis[x][y] + total;
            }
        }

        // The DC term dis[0][0] stands for overall brightness, so it is left out and the mean is
        // taken over the other 63 of the 8 by 8 coefficients.
        total -= dis[0][0];
        double mean = total / (double) (this.hashSize * this.hashSize - 1);
        String hash = "";

        for (u = 0; u < this.hashSize; ++u) {
            for (v = 0; v < this.hashSize; ++v) {
                // Skips the whole first row and column, so the hash has 7 x 7 = 49 characters,
                // each 1 when its coefficient exceeds the mean.
                if (u != 0 && v != 0) {
                    if (dis[u][v] > mean) {
                        hash = hash + "1";
                    } else {
                        hash = hash + "0";
                    }
                }
            }
        }

        return hash;
    }

    private void initScaleFactors() {
        this.scaleFactors = new double[this.sampleSize];

        int i;
        for (i = 1; i < this.sampleSize; ++i) {
            this.scaleFactors[i] = 1.0D;
        }

        // Index 0 gets 1/sqrt(2), about 0.7071; every other index keeps 1.0.
        this.scaleFactors[0] = 1.0D / Math.sqrt(2.0D);
    }

    private boolean isSimilar(Bitmap bitmap1, Bitmap bitmap2) {
        try {
            String hash1 = computeHash(bitmap1);
            String hash2 = computeHash(bitmap2);
            int distance = 0;

            int i;
            for (i = 0; i < hash1.length(); ++i) {
                if (hash1.charAt(i) != hash2.charAt(i)) {
                    ++distance;
                }
            }

            // A Hamming distance of at most 10 of the 49 positions counts as similar; an exception
            // while hashing is printed and treated as not similar.
            if (distance <= 10) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    // A video counts as 3D when its left/right or top/bottom halves look alike.
    public final boolean is3D(int reqWidth, int reqHeight) {
        boolean flag = false;
        Bitmap thumbNail = null;
        try {
            // A failed or null thumbnail leaves flag false, so an unreadable video is reported as
            // not 3D.
            thumbNail = MediaMetaUtils.getThumbNail(mediaPath, reqWidth, reqHeight);
        } catch (Exception e) {
            Log.e(logTag, "VLC getThumbNail exception occured!!!!" + e.toString());
        }
        if (thumbNail == null) {
            Log.e(logTag, "can't retrieve bitmap");
        } else {
            int videoHeight = thumbNail.getHeight();
            int videoWidth = thumbNail.getWidth();
            Bitmap leftHalf = Bitmap.createBitmap(thumbNail, 0, 0, videoWidth / 2, videoHeight);
            // Right and bottom halves take the remainder, so for width 1921 the left half is 960
            // and the right 961 pixels wide.
            Bitmap rightHalf = Bitmap.createBitmap(thumbNail, videoWidth / 2, 0, videoWidth - videoWidth / 2, videoHeight);
            Bitmap topHalf = Bitmap.createBitmap(thumbNail, 0, 0, videoWidth, videoHeight / 2);
            Bitmap bottomHalf = Bitmap.createBitmap(thumbNail, 0, videoHeight / 2, videoWidth, videoHeight - videoHeight / 2);
            thumbNail.recycle();
            flag = isSimilar(leftHalf, rightHalf);
            leftHalf.recycle();
            rightHalf.recycle();
            // Top and bottom are compared only when left and right did not match, so the
            // side-by-side layout is checked first.
            if (!flag) {
                flag = isSimilar(topHalf, bottomHalf);
                topHalf.recycle();
                bottomHalf.recycle();
            }
            Log.d(logTag, "the video(" + mediaPath + ")is 3D:" + flag);
        }

        return flag;
    }
}

package com.quasavex.media.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.quasavex.local.videos.model.VideoInfo;
import com.quasavex.tools.enumdefine.MovieType;

import java.io.File;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MovieTypeDetectorTest {

    @Test
    public void thumbnailTypeComesFromWhichHalvesLookAlike() {
        File video = new File("/sdcard/holiday.mkv");
        assertEquals(MovieType.PVR_MOVIE_2D.getIndex(), MovieTypeDetector.saveThumbnail(video, frame(false, false)));
        assertTrue(new File(VideoInfo.getThumbnailDir(), "holiday.png").exists());
        assertEquals(MovieType.PVR_MOVIE_3D.getIndex(), MovieTypeDetector.saveThumbnail(video, frame(true, false)));
        assertEquals(MovieType.PVR_MOVIE_3D_UPDOWN.getIndex(), MovieTypeDetector.saveThumbnail(video, frame(false, true)));
        assertEquals(MovieType.PVR_MOVIE_2D.getIndex(), MovieTypeDetector.saveThumbnail(video, null));
    }

    /** 64x64 frame of random grey 8x8 blocks, with the right or lower half repeating the other. */
    private static Bitmap frame(boolean sideBySide, boolean topBottom) {
        Random random = new Random(7);
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        int[][] grey = new int[8][8];
        for (int bx = 0; bx < 8; bx++) {
            for (int by = 0; by < 8; by++) {
                grey[bx][by] = sideBySide && bx >= 4 ? grey[bx - 4][by]
                        : topBottom && by >= 4 ? grey[bx][by - 4] : random.nextInt(256);
            }
        }
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                int g = grey[x / 8][y / 8];
                bitmap.setPixel(x, y, Color.rgb(g, g, g));
            }
        }
        return bitmap;
    }

    @Test
    public void nameSuffixDeclaresTheType() {
        assertEquals(MovieType.PVR_MOVIE_360.getIndex(), MovieTypeDetector.detectType("/sdcard/trip_360.mp4"));
        assertEquals(MovieType.PVR_MOVIE_3D180_UPDOWN.getIndex(), MovieTypeDetector.detectType("/a/b_3d180_tb.mkv"));
        assertEquals(-1, MovieTypeDetector.detectType("/sdcard/holiday.mkv"));
    }
}

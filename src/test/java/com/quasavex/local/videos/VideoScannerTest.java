package com.quasavex.local.videos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quasavex.local.videos.helper.VideoScanner;
import com.quasavex.local.videos.listener.LocalVideoListener;
import com.quasavex.local.videos.model.VideoInfo;
import com.quasavex.tools.enumdefine.MovieType;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class VideoScannerTest {

    /**
     * Makes 1 MiB files of the given names in Movies and scans as the local video screen does:
     * listen for the broadcasts, then start the scan.
     */
    private static List<VideoInfo> scan(List<Integer> received, String... names) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File folder = new File(Environment.getExternalStorageDirectory(), "Movies");
        folder.mkdirs();
        // Files under 1 MiB are not taken as videos; sparse files of that size do.
        for (String name : names) {
            try (RandomAccessFile file = new RandomAccessFile(new File(folder, name), "rw")) {
                file.setLength(1024 * 1024);
            }
        }

        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                received.add(msg.what);
            }
        };
        LocalVideoListener listener = new LocalVideoListener(handler);
        context.registerReceiver(listener, LocalVideoListener.createIntentFilter());
        // As in a fresh process: an earlier test may have made the singleton with its own application.
        Field instance = VideoScanner.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        VideoScanner scanner = VideoScanner.getInstance(context);
        scanner.startScan();
        // Scan finished (20483), then recognition finished (20486): no real frame decodes here.
        for (int i = 0; i < 500 && !received.contains(20486); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        List<VideoInfo> videos = scanner.getMoviesSortedByName();
        scanner.release();
        context.unregisterReceiver(listener);
        return videos;
    }

    @Test
    public void scanFindsTheVideosOfAFolderAndTheirNameTypes() throws Exception {
        List<Integer> received = new ArrayList<>();
        List<VideoInfo> videos = scan(received, "trip_360.mp4", "holiday.mkv", "notes.txt");

        assertTrue(received.contains(20483));
        assertEquals(2, videos.size());
        // Without a name suffix the type comes from the thumbnail, so only the title is fixed.
        assertEquals("holiday", videos.get(0).getTitle());
        assertEquals("trip", videos.get(1).getTitle());
        assertEquals(MovieType.PVR_MOVIE_360, videos.get(1).getType());
    }

    @Test
    public void lowerCase3dSuffixIsCutFromTheTitle() throws Exception {
        List<VideoInfo> videos = scan(new ArrayList<>(), "trip_3d_lr.mp4");

        assertEquals(1, videos.size());
        assertEquals(MovieType.PVR_MOVIE_3D, videos.get(0).getType());
        assertEquals("trip", videos.get(0).getTitle());
    }
}

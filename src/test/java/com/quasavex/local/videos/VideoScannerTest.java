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

    @Test
    public void scanFindsTheVideosOfAFolderAndTheirNameTypes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File folder = new File(Environment.getExternalStorageDirectory(), "Movies");
        folder.mkdirs();
        // Files under 1 MiB are not taken as videos; sparse files of that size do.
        for (String name : new String[]{"trip_360.mp4", "holiday.mkv", "notes.txt"}) {
            try (RandomAccessFile file = new RandomAccessFile(new File(folder, name), "rw")) {
                file.setLength(1024 * 1024);
            }
        }

        // As the local video screen does: listen for the broadcasts, then start the scan.
        List<Integer> received = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                received.add(msg.what);
            }
        };
        LocalVideoListener listener = new LocalVideoListener(handler);
        context.registerReceiver(listener, LocalVideoListener.createIntentFilter());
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

        assertTrue(received.contains(20483));
        assertEquals(2, videos.size());
        // Without a name suffix the type comes from the thumbnail, so only the title is fixed.
        assertEquals("holiday", videos.get(0).getTitle());
        assertEquals("trip", videos.get(1).getTitle());
        assertEquals(MovieType.PVR_MOVIE_360, videos.get(1).getType());
    }
}

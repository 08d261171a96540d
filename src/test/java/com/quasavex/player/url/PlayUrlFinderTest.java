package com.quasavex.player.url;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.quasavex.database.download.HistoryModel;
import com.quasavex.database.download.VideoResolution;
import com.quasavex.database.download.VideoResolutions;
import com.quasavex.player.listener.EpisodeRequestListener;
import com.quasavex.player.listener.PlayUrlListener;
import com.quasavex.tools.enumdefine.CodecType;
import com.quasavex.tools.enumdefine.MovieProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PlayUrlFinderTest {

    private VideoResolutions result;
    private HistoryModel resultInfo;
    /** The finder holds its listener weakly, as the presenter is held elsewhere. */
    private PlayUrlListener listener;

    private VideoResolution find(MovieProvider provider, String url) throws InterruptedException {
        HistoryModel info = new HistoryModel();
        info.setMid("m1");
        info.setItemId("i1");
        info.setProvider(provider);
        info.setPlayUrl(url);
        CountDownLatch done = new CountDownLatch(1);
        PlaylistManager playlist = new PlaylistManager(RuntimeEnvironment.getApplication(), new EpisodeRequestListener() {
            @Override
            public void requestEpisodeStarted() {
            }

            @Override
            public void requestEpisodeCompleted() {
            }
        });
        listener = new PlayUrlListener() {
            @Override
            public void findPlayUrlStarted() {
            }

            @Override
            public void findPlayUrlCompleted(String sessionId, VideoResolutions resolutions, HistoryModel source) {
                result = resolutions;
                resultInfo = source;
                done.countDown();
            }
        };
        playlist.startDownload("session", listener, info);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertSame(info, resultInfo);
        return result.getPlayResolution();
    }

    @Test
    public void localVideoPlaysItsStoredUrl() throws InterruptedException {
        VideoResolution play = find(MovieProvider.PVR_PROVIDER_LOCAL, "/sdcard/movie.mp4");
        assertEquals("/sdcard/movie.mp4", play.getPlayUrl());
        assertEquals(CodecType.PVR_CODEC_AUTO, play.getCodecType());
    }

    @Test
    public void onlineVideoWithoutSourcesFallsBackToItsSingleUrl() throws InterruptedException {
        VideoResolution play = find(MovieProvider.PVR_PROVIDER_PICO, "http://example.test/movie.mp4");
        assertEquals("http://example.test/movie.mp4", play.getPlayUrl());
    }
}

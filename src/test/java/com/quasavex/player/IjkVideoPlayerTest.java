package com.quasavex.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.quasavex.database.download.VideoResolution;
import com.quasavex.player.listener.PlayerEventListener;
import com.quasavex.player.view.PlayerView;
import com.quasavex.tools.enumdefine.EXPlayerState;
import com.quasavex.tools.enumdefine.PlayerAspectType;
import com.quasavex.tools.enumdefine.PlayerErrorType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class IjkVideoPlayerTest {

    private final List<String> events = new ArrayList<>();
    private IjkVideoPlayer player;

    @Before
    public void setUp() {
        // Set up as VideoPlayerPresenter does: create, listen, come to the foreground, reset.
        player = new IjkVideoPlayer(RuntimeEnvironment.getApplication());
        player.createPlayer();
        player.setPlayerListener(new Recorder());
        player.onEnterForeground();
        player.reset();
    }

    private static VideoResolution source(String url) {
        VideoResolution resolution = new VideoResolution();
        resolution.setPlayUrl(url);
        return resolution;
    }

    @Test
    public void playsSourceToCompletion() {
        player.setVideoSource(0, 0, source("/sdcard/movie.mp4"));
        assertEquals(EXPlayerState.PVR_EXPLAYER_PREPAREING, player.getState());
        assertTrue(player.isLocalSource());

        ShadowLooper.idleMainLooper();
        assertEquals(EXPlayerState.PVR_EXPLAYER_PLAYING, player.getState());
        assertEquals(List.of("state UNREADY", "prepared", "state PREPAREING", "size 1920x1080 1/1",
                "state READY", "state PLAYING"), events);

        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(10, player.getCurrentPosition());
        assertEquals(60, player.getDuration());
        assertFalse(player.isCompleted());

        ShadowLooper.idleMainLooper(50, TimeUnit.SECONDS);
        assertTrue(player.isCompleted());
        assertEquals("completed", events.get(events.size() - 1));
        assertEquals(60, player.getCurrentPosition());
    }

    @Test
    public void savedPositionSeeksAndSeeksStayInsideTheStream() {
        player.setVideoSource(30_000, 60_000, source("http://example.test/movie.m3u8"));
        assertEquals("async:ijkhttphook:http://example.test/movie.m3u8", player.getPlayer().getDataSource());
        ShadowLooper.idleMainLooper();
        assertEquals(30, player.getCurrentPosition());
        assertEquals(EXPlayerState.PVR_EXPLAYER_READY, player.getState());

        player.seekTo(70_000);
        assertEquals(59, player.getCurrentPosition());
        player.seekBackward();
        assertEquals(49, player.getCurrentPosition());
        player.seekTo(0);
        assertEquals(1, player.getCurrentPosition());
    }

    @Test
    public void secureRemoteSourceIsStreamedThroughTheHook() {
        player.setVideoSource(0, 0, source("https://example.test/movie.m3u8"));
        assertEquals("async:ijkhttphook:https://example.test/movie.m3u8", player.getPlayer().getDataSource());
        assertFalse(player.isLocalSource());
    }

    @Test
    public void positionAtTheEndRestartsAndPauseHoldsIt() {
        player.setVideoSource(60_000, 60_000, source("/sdcard/movie.mp4"));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(5, player.getCurrentPosition());

        player.pause();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(EXPlayerState.PVR_EXPLAYER_PAUSED, player.getState());
        assertEquals(5, player.getCurrentPosition());

        // A paused player is not resumed when the app comes back.
        player.onEnterForeground();
        assertEquals(EXPlayerState.PVR_EXPLAYER_PAUSED, player.getState());
    }

    @Test
    public void missingUrlReportsDecodeErrorWithoutPreparing() {
        player.setVideoSource(0, 0, source(""));
        ShadowLooper.idleMainLooper();
        assertEquals(PlayerErrorType.PVR_CODEC_ERROR_URL_DECODE, player.getErrorType());
        assertEquals(List.of("state UNREADY", "error PVR_CODEC_ERROR_URL_DECODE"), events);
        assertFalse(player.isReady());
    }

    @Test
    public void aSourceThePlayerRefusesReportsAnError() {
        // As the native player does when it is asked to prepare in a state that doesn't allow it.
        ReflectionHelpers.setField(player, "player", new IjkMediaPlayer() {
            @Override
            public void prepareAsync() {
                throw new IllegalStateException("prepareAsync in a wrong state");
            }
        });
        player.setVideoSource(0, 0, source("/sdcard/movie.mp4"));
        assertEquals(PlayerErrorType.PVR_CODEC_ERROR_MALFORMED, player.getErrorType());
        assertEquals("error PVR_CODEC_ERROR_MALFORMED", events.get(events.size() - 1));
    }

    @Test
    public void playerViewFitsTheVideoShape() {
        PlayerView view = new PlayerView(RuntimeEnvironment.getApplication());
        view.setVideoSize(1920, 1080);
        view.setAspectRatio(PlayerAspectType.PVR_ASPECT_FIT_PARENT);
        int bound = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST);
        view.measure(bound, bound);
        assertEquals(1000, view.getMeasuredWidth());
        assertEquals(562, view.getMeasuredHeight());
    }

    private class Recorder implements PlayerEventListener {
        @Override
        public void playerVideoInfoChanged(String a, String b, String c, String d, String e, String f) {
            events.add("info");
        }

        @Override
        public void playerStateChanged(EXPlayerState state) {
            events.add("state " + state.name().substring("PVR_EXPLAYER_".length()));
        }

        @Override
        public void playerErrorOccurred(PlayerErrorType errorType) {
            events.add("error " + errorType);
        }

        @Override
        public void playerVideoPrepared(IjkMediaPlayer mp) {
            events.add("prepared");
        }

        @Override
        public void playerVideoSizeChanged(int width, int height, int sarNum, int sarDen) {
            events.add("size " + width + "x" + height + " " + sarNum + "/" + sarDen);
        }

        @Override
        public void playerVideoRotationChanged(int degree) {
            events.add("rotation " + degree);
        }

        @Override
        public void bufferingUpdated(int percent) {
            events.add("buffering " + percent);
        }

        @Override
        public void playerBufferingStart() {
            events.add("buffering start");
        }

        @Override
        public void playerBufferingEnded() {
            events.add("buffering end");
        }

        @Override
        public void playerCompleted() {
            events.add("completed");
        }
    }
}

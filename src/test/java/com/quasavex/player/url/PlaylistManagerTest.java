package com.quasavex.player.url;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quasavex.database.download.HistoryModel;
import com.quasavex.database.provider.QuasaVexWingProvider;
import com.quasavex.network.api.common.pojo.VideoItem;
import com.quasavex.player.listener.EpisodeRequestListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import server.MainApiServer;

@RunWith(RobolectricTestRunner.class)
public class PlaylistManagerTest {

    @Test
    public void playingEpisode12MarksOnlyEpisode12Played() throws Exception {
        // The stand-in's series 201 with episode ids 1, 2 and 12.
        Path data = Files.createTempFile("episodes", ".json");
        Files.writeString(data, Files.readString(Paths.get("stubs/server/api-data.json"))
                .replace("\"item_id\": \"2011\"", "\"item_id\": \"1\"")
                .replace("\"item_id\": \"2012\"", "\"item_id\": \"2\"")
                .replace("\"item_id\": \"2013\"", "\"item_id\": \"12\""));
        MainApiServer api = MainApiServer.start(Paths.get("src/main/assets/environment.properties"), data, -1);
        try {
            Robolectric.setupContentProvider(QuasaVexWingProvider.class, "com.quasavex.database.provider.debug");
            AtomicBoolean done = new AtomicBoolean();
            PlaylistManager playlist = new PlaylistManager(RuntimeEnvironment.getApplication(), new EpisodeRequestListener() {
                @Override
                public void requestEpisodeStarted() {
                }

                @Override
                public void requestEpisodeCompleted() {
                    done.set(true);
                }
            });
            // The player opens episode 12, as VideoPlayerPresenter does with its play info.
            HistoryModel album = new HistoryModel();
            album.setMid("201");
            album.setItemId("12");
            playlist.setAlbum(album);
            for (int i = 0; i < 200 && !done.get(); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(25);
            }
            assertTrue(done.get() && playlist.hasNoError());
            List<String> played = new ArrayList<>();
            for (VideoItem episode : playlist.getEpisodes()) {
                if (episode.isPlayed()) {
                    played.add(episode.getItemId());
                }
            }
            assertEquals(List.of("12"), played);
        } finally {
            api.stop();
        }
    }
}

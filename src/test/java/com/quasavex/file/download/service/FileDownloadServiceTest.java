package com.quasavex.file.download.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quasavex.database.download.DownloadAudio;
import com.quasavex.database.download.DownloadItem;
import com.quasavex.database.download.GameDownloadEntity;
import com.quasavex.database.provider.QuasaVexWingProvider;
import com.quasavex.database.unzip.UnzipQueue;
import com.quasavex.file.download.FileDownloader;
import com.quasavex.network.api.common.client.ApiClient;
import com.quasavex.network.api.common.request.GameRequest;
import com.quasavex.tools.enumdefine.DownloadState;
import com.quasavex.tools.listener.CacheStateListener;
import com.quasavex.tools.listener.GameCacheStateListener;
import com.quasavex.tools.listener.UnzipGameListener;
import com.quasavex.tools.net.NetworkUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.Date;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import server.MainApiServer;

@RunWith(RobolectricTestRunner.class)
public class FileDownloadServiceTest {
    private MainApiServer server;
    private Application app;
    private FileDownloadService service;
    private FileDownloader downloader;
    /** What the state broadcasts and the unzip result brought to the screens' listeners. */
    private final CopyOnWriteArrayList<Object> received = new CopyOnWriteArrayList<>();
    private final Handler screen = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            received.add(msg.what == 12289 ? msg.getData() : msg.obj);
        }
    };

    @Before
    public void bindService() throws Exception {
        server = MainApiServer.start();
        app = RuntimeEnvironment.getApplication();
        // The engines move on to waiting tasks only on Wi-Fi, and write only with 50 MB free.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(NetworkUtils.TYPE_WIFI, NetworkUtils.getNetworkType(app));
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);

        // As the screens bind it: this package, action com.quasavex.file.download.
        Intent intent = new Intent("com.quasavex.file.download").setPackage(app.getPackageName());
        service = Robolectric.buildService(FileDownloadService.class, intent).create().get();
        downloader = FileDownloader.Stub.asInterface(service.onBind(intent));
    }

    @After
    public void unbindService() {
        server.stop();
        service.onDestroy();
        QuasaVexWingProvider.daoSession = null;
    }

    private void await(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(what, condition.getAsBoolean());
    }

    private boolean receivedState(String idKey, String id, DownloadState state) {
        for (Object o : received) {
            try {
                JSONObject json = new JSONObject((String) o);
                if (id.equals(json.optString(idKey)) && json.getInt("state") == state.getIndex()) {
                    return true;
                }
            } catch (Exception ignored) {
                // not a state broadcast
            }
        }
        return false;
    }

    private byte[] served(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void movieIsCachedPausedResumedAndRemoved() throws Exception {
        app.registerReceiver(new CacheStateListener(screen), CacheStateListener.createFilter());
        String url = server.baseUrl() + "/files/v101_264_hd.mp4";
        DownloadItem movie = new DownloadItem();
        movie.setMid("101");
        movie.setItemId("1");
        movie.setTitle("Film 101");
        movie.setState(DownloadState.PVR_DOWNLOAD_WAIT);
        movie.setAudio(DownloadAudio.parse(new JSONObject().put("hd", url).toString()));

        downloader.addVideoTask(movie.toJsonObject().toString());
        downloader.pauseVideoTask("101", "1");
        assertTrue(downloader.hasVideoTask("101", null));
        Thread.sleep(300);
        assertEquals(DownloadState.PVR_DOWNLOAD_USER_PAUSE.getIndex(), downloader.getVideoTaskState("101", "1"));
        assertFalse(new File(movie.getVideoPath()).exists());

        downloader.resumeVideoTask("101", "1");
        await("movie completed", () -> receivedState("mid", "101", DownloadState.PVR_DOWNLOAD_COMPLETED));
        byte[] expected = served(url);
        assertArrayEquals(expected, Files.readAllBytes(new File(movie.getVideoPath()).toPath()));
        assertEquals(expected.length, downloader.getVideoTaskSize("101", "1"));
        assertEquals(expected.length, downloader.getVideoTaskReceived("101", "1"));
        assertEquals(0, downloader.getVideoTaskSpeed("101", "1"));
        DownloadItem listed = DownloadItem.fromJson(new JSONObject(downloader.getVideoTask("101", "1")));
        assertEquals(url, listed.getDescription());

        // Removal drops the task at once and its files on the service's looper.
        downloader.removeVideoTasks("101", null);
        assertFalse(downloader.hasVideoTask("101", "1"));
        assertEquals(DownloadState.PVR_DOWNLOAD_COUNT.getIndex(), downloader.getVideoTaskState("101", "1"));
        ShadowLooper.idleMainLooper();
        assertFalse(new File(movie.getVideoPath()).exists());
        assertEquals(null, downloader.queryTaskList());
    }

    @Test
    public void gameIsDownloadedThenUnpackedByTheUnzipQueue() throws Exception {
        app.registerReceiver(new GameCacheStateListener(screen), GameCacheStateListener.createFilter());
        app.registerReceiver(new UnzipGameListener(screen), UnzipGameListener.createFilter());
        UnzipQueue.getInstance(app).start();
        AtomicReference<GameDownloadEntity> fetched = new AtomicReference<>();
        ApiClient.getInstance(app).createRequest(GameRequest.class).setGameId("301")
                .setCallback(fetched::set).setErrorCallback(e -> { throw new AssertionError(e); }).execute();
        await("game fetched", () -> fetched.get() != null);

        // As the game screens start a download.
        GameDownloadEntity game = fetched.get();
        game.setCompletedDate(new Date());
        game.setDownloadState(DownloadState.PVR_DOWNLOAD_WAIT);
        downloader.addGameTask(game.toString());
        await("game completed", () -> receivedState("gid", "301", DownloadState.PVR_DOWNLOAD_COMPLETED));
        byte[] zip = served(game.getDownloadUrl());
        assertArrayEquals(zip, Files.readAllBytes(new File(game.getZipFilePath()).toPath()));
        GameDownloadEntity state = GameDownloadEntity.fromJsonString(downloader.getGameTask("301"));
        assertEquals(zip.length, state.getDownloadedBytes()); // the full size, see DownloadManager2
        assertEquals(DownloadState.PVR_DOWNLOAD_COMPLETED.getIndex(), downloader.getGameTaskState("301"));
        assertEquals(downloader.readCache(), downloader.getGameTasks());

        // As the game screens hand a completed download over.
        assertTrue(UnzipQueue.getInstance(app).enqueue(game));
        await("game unpacked", () -> received.stream().anyMatch(o -> o instanceof Bundle));
        Bundle result = (Bundle) received.stream().filter(o -> o instanceof Bundle).findFirst().get();
        assertEquals("Star Courier", result.getString("game_unzip_title"));
        assertTrue(result.getBoolean("game_unzip_result"));
        assertTrue(new File(game.getFileInZipPath()).exists());
        UnzipQueue.getInstance(app).stop();
        // The queue keeps the first context it was given; the next test's queue must be its own.
        Field instance = UnzipQueue.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}

package com.quasavex.database.unzip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quasavex.database.download.GameDownloadEntity;
import com.quasavex.tools.config.QuasaVexPaths;
import com.quasavex.tools.enumdefine.DownloadState;
import com.quasavex.tools.enumdefine.GameLogoType;
import com.quasavex.tools.enumdefine.GameType;
import com.quasavex.tools.listener.UnzipGameListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UnzipQueueTest {

    private final LinkedBlockingQueue<Bundle> results = new LinkedBlockingQueue<>();

    private static GameDownloadEntity game(String id, String title) {
        GameDownloadEntity game = new GameDownloadEntity();
        game.setGameId(id);
        game.setTitle(title);
        game.setCategory(GameType.values()[0]);
        game.setLogoType(GameLogoType.values()[0]);
        game.setDownloadState(DownloadState.PVR_DOWNLOAD_COMPLETED);
        return game;
    }

    /** Runs the main looper until the unzip result broadcast has reached the listener's handler. */
    private Bundle awaitResult() throws InterruptedException {
        for (int i = 0; i < 400 && results.isEmpty(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        Bundle result = results.poll();
        assertNotNull("no unzip result", result);
        return result;
    }

    /** Listens for the unzip results as the games screen does, and starts a fresh queue. */
    private UnzipQueue startQueue(Application app) throws Exception {
        app.registerReceiver(new UnzipGameListener(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 12289) {
                    results.add(msg.getData());
                }
            }
        }), UnzipGameListener.createFilter());
        // As in a fresh process: an earlier test may have made the singleton with its own application.
        Field instance = UnzipQueue.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
        UnzipQueue queue = UnzipQueue.getInstance(app);
        queue.start();
        new File(QuasaVexPaths.gameDownloadDir).mkdirs();
        return queue;
    }

    @Test
    public void downloadedGameZipIsUnpackedReportedAndInstalled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UnzipQueue queue = startQueue(app);

        // A broken archive is reported as failed and nothing is installed.
        GameDownloadEntity broken = game("g0", "Broken");
        Files.write(new File(broken.getZipFilePath()).toPath(), "not a zip".getBytes(StandardCharsets.UTF_8));
        assertTrue(queue.enqueue(broken));
        Bundle failed = awaitResult();
        assertEquals("Broken", failed.getString("game_unzip_title"));
        assertFalse(failed.getBoolean("game_unzip_result"));
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        // A good one: only the .apk entry is extracted into the game folder, then handed to the installer.
        GameDownloadEntity demo = game("g1", "Demo");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(demo.getZipFilePath()))) {
            zip.putNextEntry(new ZipEntry("readme.txt"));
            zip.write("read me".getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("demo.apk"));
            zip.write("apk bytes".getBytes(StandardCharsets.UTF_8));
        }
        assertTrue(queue.enqueue(demo));
        Bundle done = awaitResult();
        assertEquals("Demo", done.getString("game_unzip_title"));
        assertTrue(done.getBoolean("game_unzip_result"));

        File apk = new File(QuasaVexPaths.gameDownloadDir, "demo.apk");
        assertEquals("apk bytes", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        assertFalse(new File(QuasaVexPaths.gameDownloadDir, "readme.txt").exists());
        assertEquals(apk.getPath(), demo.getFileInZipPath());
        Intent install = shadowOf(app).getNextStartedActivity();
        for (int i = 0; i < 400 && install == null; i++) { // the installer is started after the broadcast
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            install = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("installer not started", install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(apk.getPath(), install.getData().getPath());
        queue.stop();
    }

    @Test
    public void gameQueuedBehindABrokenArchiveIsStillUnpacked() throws Exception {
        UnzipQueue queue = startQueue(RuntimeEnvironment.getApplication());
        GameDownloadEntity broken = game("g0", "Broken");
        Files.write(new File(broken.getZipFilePath()).toPath(), "not a zip".getBytes(StandardCharsets.UTF_8));
        GameDownloadEntity demo = game("g1", "Demo");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(demo.getZipFilePath()))) {
            zip.putNextEntry(new ZipEntry("demo.apk"));
            zip.write("apk bytes".getBytes(StandardCharsets.UTF_8));
        }

        // Both are queued before the queue's thread takes the first one.
        CountDownLatch bothQueued = new CountDownLatch(1);
        Field updateHandler = UnzipQueue.class.getDeclaredField("updateHandler");
        updateHandler.setAccessible(true);
        ((Handler) updateHandler.get(queue)).post(() -> {
            try {
                bothQueued.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        assertTrue(queue.enqueue(broken));
        assertTrue(queue.enqueue(demo));
        bothQueued.countDown();

        assertFalse(awaitResult().getBoolean("game_unzip_result"));
        Bundle done = awaitResult();
        assertEquals("Demo", done.getString("game_unzip_title"));
        assertTrue(done.getBoolean("game_unzip_result"));
        queue.stop();
    }
}

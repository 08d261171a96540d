package com.quasavex.wing.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.quasavex.aidl.DownloadMission;
import com.quasavex.aidl.IDownLoad;
import com.quasavex.aidl.IDownLoadCallBack;
import com.quasavex.tools.config.QuasaVexPaths;
import com.quasavex.unitylib.database.DBHelper;
import com.quasavex.unitylib.database.PicoWingDatabase;
import com.quasavex.unitylib.manager.DownloadMovieDBManager;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import server.MainApiServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private MainApiServer server;
    private ServiceController<DownloadManagerService> controller;

    @Before
    public void startServer() throws Exception {
        // any free port: other test runs may hold the default one
        server = MainApiServer.start(Paths.get("src/main/assets/environment.properties"), null, 0);
    }

    @After
    public void stopAll() throws Exception {
        controller.destroy();
        server.stop();
        // Each test has its own application and database file; the singletons would keep the old ones.
        for (Class<?> c : new Class<?>[]{DBHelper.class, DownloadMovieDBManager.class, DownloadTaskDBManager.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** Binds the service by class, as the legacy screens do. */
    private IDownLoad bind() {
        controller = Robolectric.buildService(DownloadManagerService.class).create();
        Intent intent = new Intent().setClass(app, DownloadManagerService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, DownloadManagerService.class), controller.get().onBind(intent));
        IDownLoad[] bound = new IDownLoad[1];
        app.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                bound[0] = IDownLoad.Stub.asInterface(binder);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        ShadowLooper.idleMainLooper();
        return bound[0];
    }

    /** Polls getMission until it reports status (-1: until the mission is gone). */
    private static DownloadMission await(IDownLoad download, String id, int status) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        DownloadMission mission = download.getMission(id, 1);
        while ((status == -1 ? mission != null : mission == null || mission.getStatus() != status)
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            mission = download.getMission(id, 1);
        }
        return mission;
    }

    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void missionDownloadsToCompletionReportsToTheCallbackAndFollowsTheRules() throws Exception {
        IDownLoad download = bind();
        List<long[]> updates = new ArrayList<>();
        download.registerCallback(new IDownLoadCallBack.Stub() {
            @Override
            public void onProgressUpdate(int type, long done, long total) {
                updates.add(new long[]{done, total});
            }
        });
        String url = server.baseUrl() + "/files/v101_264_hd.mp4";
        assertTrue(download.startMission1(url, "101", "v101.mp4", 1, 1, "pico") > 0);

        // the finish (-1, -1) reaches the callback on the main thread, after the status is 8
        long deadline = System.currentTimeMillis() + 10000;
        while ((updates.isEmpty() || updates.get(updates.size() - 1)[0] != -1) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertArrayEquals(new long[]{-1, -1}, updates.get(updates.size() - 1));
        DownloadMission mission = download.getMission("101", 1);
        byte[] expected = fetch(url);
        assertEquals(8, mission.getStatus());
        assertEquals(expected.length, mission.getLength());
        assertEquals(expected.length, mission.getDone());
        assertArrayEquals(expected, Files.readAllBytes(new File(QuasaVexPaths.videoDownloadDir, "v101.mp4").toPath()));

        // only a downloading mission pauses, only a paused or failed one resumes
        assertFalse(download.pauseMission("101", 1));
        assertFalse(download.resumeMission("101", 1));
        assertTrue(download.deleteMission("101", 1));
        assertNull(download.getMission("101", 1));

        // a file the server does not have: the mission is dropped
        download.startMission1(server.baseUrl() + "/files/none.mp4", "999", "none.mp4", 1, 1, "pico");
        assertNull(await(download, "999", -1));
    }

    @Test
    public void aMissionLeftDownloadingIsPausedAtStartAndResumes() throws Exception {
        String url = server.baseUrl() + "/files/v102_264_hd.mp4";
        byte[] expected = fetch(url);
        new File(QuasaVexPaths.videoDownloadDir).mkdirs();
        ContentValues row = new ContentValues();
        row.put("TaskType", 1);
        row.put("Provider", "pico");
        row.put("DownloadURL", url);
        row.put("SourceID", "102");
        row.put("LocalFileName", "v102.mp4");
        row.put("LocalFilePath", QuasaVexPaths.videoDownloadDir);
        row.put("FileLength", expected.length);
        row.put("DownloadLength", 0);
        row.put("Blocks", 1);
        row.put("ThreadCount", 1);
        row.put("FinishCount", 0);
        row.put("DownloadStatus", 2);
        app.getContentResolver().insert(PicoWingDatabase.T_DOWNLOAD_TASK.CONTENT_URI, row);

        IDownLoad download = bind();
        assertEquals(4, download.getMission("102", 1).getStatus());
        assertTrue(download.resumeMission("102", 1));
        assertEquals(expected.length, await(download, "102", 8).getDone());
        assertArrayEquals(expected, Files.readAllBytes(new File(QuasaVexPaths.videoDownloadDir, "v102.mp4").toPath()));
    }
}

package com.quasavex.wing.mvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.quasavex.file.download.FileDownloader;
import com.quasavex.file.download.service.FileDownloadService;
import com.quasavex.file.download.task.DownloadManager;
import com.quasavex.tools.enumdefine.DownloadState;
import com.quasavex.wing.R;
import com.quasavex.wing.app.Screens;
import com.quasavex.wing.app.TestWingApp;
import com.quasavex.wing.mvp.main.MainActivity;
import com.quasavex.wing.mvp.moviedetail.MoviesDetailActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.lang.reflect.Field;
/**
 * Movies, downloads and games as a user reaches them from the launcher.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = TestWingApp.class)
public class MoviesGamesDownloadsTest {
    private static Screens servers;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = Screens.start();
    }

    @AfterClass
    public static void stopServers() {
        servers.close();
    }

    private static ActivityController<MainActivity> launcher(int tab, String expected) throws Exception {
        Screens.connectivity();
        ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).setup();
        ((BottomNavigationBar) launcher.get().findViewById(R.id.bottom_navigation_bar)).selectTab(tab);
        Screens.waitFor(launcher.get().getWindow().getDecorView(), s -> s.equals(expected));
        return launcher;
    }

    private static MoviesDetailActivity openFilm(String title) throws Exception {
        Activity movies = launcher(1, title).get();
        MoviesDetailActivity detail = Screens.open(movies,
                Screens.tap(movies, title), MoviesDetailActivity.class);
        Screens.waitFor(detail.getWindow().getDecorView(), s -> s.equals(title));
        return detail;
    }

    private static void network(int type) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(manager).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        Screens.connectivity();
    }

    @Test
    public void aFinishedDownloadKeepsItsSizeAfterARestart() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        MoviesDetailActivity detail = openFilm("Quiet River");
        Screens.tap(detail, "Download").performClick();
        Screens.await(() -> DownloadManager.getInstance(detail).getTask("102", null) != null
                && DownloadManager.getInstance(detail).getTask("102", null).getState() == DownloadState.PVR_DOWNLOAD_COMPLETED);

        // The app starts again: the download service loads the tasks from the database.
        Field instance = DownloadManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Intent intent = new Intent("com.quasavex.file.download").setPackage(detail.getPackageName());
        FileDownloader restarted = FileDownloader.Stub.asInterface(
                Robolectric.buildService(FileDownloadService.class, intent).create().get().onBind(intent));
        assertEquals(DownloadState.PVR_DOWNLOAD_COMPLETED.getIndex(), restarted.getVideoTaskState("102", null));
        assertTrue(restarted.getVideoTaskSize("102", null) > 0);
        assertEquals(restarted.getVideoTaskSize("102", null), restarted.getVideoTaskReceived("102", null));
    }

    @Test
    public void gamesTabIsRebuiltOfflineAfterGamesWereLoaded() throws Exception {
        launcher(2, "Cave Echo").pause().stop().destroy();
        network(-1);
        Activity games = launcher(2, "Cave Echo").get();
        assertTrue(Screens.texts(games.getWindow().getDecorView()).contains("Cave Echo"));
    }
}

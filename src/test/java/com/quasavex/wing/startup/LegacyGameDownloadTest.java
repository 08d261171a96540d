package com.quasavex.wing.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.quasavex.wing.DownloadNotifyService;
import com.quasavex.wing.R;
import com.quasavex.wing.app.Screens;
import com.quasavex.wing.app.TestWingApp;
import com.quasavex.wing.game.GamesDetailActivity;
import com.quasavex.wing.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

/**
 * The older home page's games: a download started on the home page moves its cell's ring, one
 * started on a game's page ends in the system installer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = TestWingApp.class, shadows = LegacyGameDownloadTest.LegacyStorageRequest.class)
public class LegacyGameDownloadTest {

    /**
     * The app targets API 25, so a device lets it download into any folder of the external storage
     * (Robolectric only into standard ones, and elsewhere than getExternalStorageDirectory).
     */
    @Implements(DownloadManager.Request.class)
    public static class LegacyStorageRequest extends ShadowDownloadManager.ShadowRequest {
        @RealObject DownloadManager.Request request;

        @Implementation
        @Override
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
            File dir = new File(Environment.getExternalStorageDirectory(), dirType);
            dir.mkdirs();
            setDestinationFromBase(dir, subPath);
            return request;
        }
    }

    /** What the system's download provider does: fetches the file, records the progress and tells the watchers. */
    private static void progress(long id, int percent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowDownloadManager.ShadowRequest request = Shadows.shadowOf(Shadows.shadowOf(
                (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(id));
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            byte[] file = in.readAllBytes();
            Files.write(new File(request.getDestination().getPath()).toPath(), file);
            request.setTotalSize(file.length);
            request.setBytesSoFar(file.length * percent / 100);
        }
        request.setStatus(percent == 100 ? DownloadManager.STATUS_SUCCESSFUL : DownloadManager.STATUS_RUNNING);
        app.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads/" + id), null);
    }

    @Test
    public void homeDownloadMovesItsRingAndAGamePageDownloadEndsInTheInstaller() throws Exception {
        try (Screens servers = Screens.start()) {
            Screens.connectivity();
            Application app = RuntimeEnvironment.getApplication();
            QuasaVexMainActivity main = Robolectric.buildActivity(QuasaVexMainActivity.class).setup().get();
            View root = main.getWindow().getDecorView();
            Screens.waitFor(root, s -> s.equals("Cave Echo"));
            GridView grid = root.findViewById(R.id.gridview_games);
            grid.getChildAt(0).findViewById(R.id.legacygame_featured_game_download).performClick();
            // The system runs the progress service the home page starts.
            DownloadNotifyService service = Robolectric.buildService(DownloadNotifyService.class).create().get();
            for (Intent i; (i = Shadows.shadowOf(app).getNextStartedService()) != null; ) {
                if (new ComponentName(app, DownloadNotifyService.class).equals(i.getComponent())) {
                    service.onStartCommand(i, 0, 1);
                }
            }
            progress(0, 40);
            View ring = grid.getChildAt(0).findViewById(R.id.legacygame_featured_game_progress);
            Screens.await(ring::isShown);
            Screens.screenshot(grid, "legacy_home_game_download");
            // Scrolling hands the cell to a game that isn't downloading: it shows no ring.
            grid.getAdapter().getView(2, grid.getChildAt(0), grid);
            assertFalse(ring.isShown());

            // Cave Echo's zip has a SHA-1 that starts with 0.
            grid.performItemClick(grid.getChildAt(1), 1, 1);
            GamesDetailActivity detail = Screens.opened(main, GamesDetailActivity.class);
            String install = detail.getString(R.string.game_install);
            Screens.waitFor(detail.getWindow().getDecorView(), s -> s.equals("Cave Echo"));
            Screens.tap(detail, detail.getString(R.string.game_download)).performClick();
            progress(1, 100);
            Screens.waitFor(detail.getWindow().getDecorView(), install::equals);
            Screens.tap(detail, install).performClick();
            Screens.await(() -> Shadows.shadowOf(app).peekNextStartedActivity() != null);
            Intent installer = Shadows.shadowOf(app).getNextStartedActivity();
            Screens.screenshot(detail.getWindow().getDecorView(), "legacy_game_install");
            assertEquals("application/vnd.android.package-archive", installer.getType());
            assertTrue(installer.getData().getPath(), installer.getData().getPath().endsWith("CaveEcho/CaveEcho.apk"));
        }
    }

    /** On a 360 x 800 dp phone, where the featured tab's three games fit without scrolling. */
    @Test
    @Config(qualifiers = "w360dp-h800dp")
    public void pullingForMoreAfterTheLastGameKeepsTheGamesTabList() throws Exception {
        try (Screens servers = Screens.start()) {
            Screens.connectivity();
            QuasaVexMainActivity main = Robolectric.buildActivity(QuasaVexMainActivity.class).setup().get();
            View root = main.getWindow().getDecorView();
            root.findViewById(R.id.button_state3).performClick();
            View games = root.findViewById(R.id.listViewPager);
            Screens.waitFor(games, s -> s.equals("Arena Strikers"));
            // A swipe up past the last game asks for the featured tab's page 2, which has no games.
            PullToRefreshListView list = games.findViewById(R.id.pull_to_refresh_listview);
            long t = SystemClock.uptimeMillis();
            int h = list.getHeight();
            for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, h - 10}, {MotionEvent.ACTION_MOVE, h - 30}, {MotionEvent.ACTION_MOVE, h / 2}, {MotionEvent.ACTION_UP, h / 2}}) {
                list.dispatchTouchEvent(MotionEvent.obtain(t, t += 50, e[0], 160, e[1], 0));
            }
            assertTrue(list.isRefreshing());
            Screens.await(() -> !list.isRefreshing());
            List<String> shown = Screens.texts(games);
            Screens.screenshot(games, "legacy_games_tab_end");
            assertTrue(shown.toString(), shown.contains("Cave Echo") && !shown.contains(main.getString(R.string.pull_to_refresh_failed)));
        }
    }
}

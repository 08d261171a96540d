package com.quasavex.wing.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ScrollView;

import com.quasavex.wing.CheckUpdateService;
import com.quasavex.wing.R;
import com.quasavex.wing.app.Screens;
import com.quasavex.wing.app.TestWingApp;
import com.quasavex.wing.psetting.PSettingDisplayActivity;
import com.quasavex.wing.psetting.UpdateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import server.MainApiServer;

/**
 * The older main menu and main screen, which nothing in the current app opens: the system starts
 * them by their registered names.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = TestWingApp.class)
public class LegacyMainScreensTest {

    @Test
    public void mainMenuShowsItsEntriesAndOpensSettings() throws Exception {
        try (Screens servers = Screens.start()) {
            MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
            View root = menu.getWindow().getDecorView();
            List<String> shown = Screens.waitFor(root, s -> s.equals("Settings"));
            Screens.screenshot(root, "legacy_main_menu");
            assertTrue(shown.toString(), shown.containsAll(Arrays.asList(
                    "Account", "History", "Favourites", "Downloads", "Local videos", "Settings")));
            Screens.open(menu, menu.findViewById(R.id.l_movie2d_main_setting), PSettingDisplayActivity.class);
        }
    }

    /** Opens the Movies tab from the home page and gives the texts of the films it shows. */
    private static List<String> moviesTabOfTheFilmsRow(View root) throws Exception {
        assertTrue(Screens.waitFor(root, s -> s.equals("Films")).contains("Films"));
        // The first category row's "More" (the Films row) sends it to the Movies tab.
        root.findViewById(R.id.home_movie_layout).performClick();
        return Screens.waitFor(root.findViewById(R.id.movies_tab_grid), s -> s.equals("Paper Lanterns"));
    }

    @Test
    public void homeCategoryMoreShowsItsFilmsOnTheMoviesTab() throws Exception {
        try (Screens servers = Screens.start()) {
            Screens.connectivity();
            QuasaVexMainActivity main = Robolectric.buildActivity(QuasaVexMainActivity.class).setup().get();
            View root = main.getWindow().getDecorView();
            List<String> films = moviesTabOfTheFilmsRow(root);
            View movies = root.findViewById(R.id.movies_tab_grid);
            Screens.screenshot(root, "legacy_movies_tab");
            assertTrue(films.toString(), movies.isShown() && films.containsAll(Arrays.asList("Iron Harbor", "Paper Lanterns")));
        }
    }

    @Test
    public void homePageOpensAtItsTopAndScrollsToItsGameRows() throws Exception {
        try (Screens servers = Screens.start()) {
            Screens.connectivity();
            QuasaVexMainActivity main = Robolectric.buildActivity(QuasaVexMainActivity.class).setup().get();
            View root = main.getWindow().getDecorView();
            Screens.waitFor(root, s -> s.equals("Cave Echo"));
            GridView games = root.findViewById(R.id.gridview_games);
            View button = games.getChildAt(games.getChildCount() - 1).findViewById(R.id.legacygame_featured_game_download);
            ScrollView scroll = root.findViewById(R.id.scrollview);
            assertEquals(0, scroll.getScrollY()); // opened at its banner
            Screens.screenshot(root, "legacy_home_opened");
            // A swipe up over the page.
            View page = root.findViewById(R.id.pull_to_refresh_scrollview);
            long t = SystemClock.uptimeMillis();
            for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 350}, {MotionEvent.ACTION_MOVE, 250}, {MotionEvent.ACTION_MOVE, 150}, {MotionEvent.ACTION_MOVE, 50}, {MotionEvent.ACTION_UP, 50}}) {
                page.dispatchTouchEvent(MotionEvent.obtain(t, t += 50, e[0], 160, e[1], 0));
            }
            Rect shown = new Rect();
            assertTrue(scroll.getScrollY() > 0 && button.getGlobalVisibleRect(shown) && shown.height() == button.getHeight());
            Screens.screenshot(root, "legacy_home_scrolled");
        }
    }

    @Test
    public void aSidewaysSwipeOnTheMoviesTabKeepsTheMoviesPage() throws Exception {
        try (Screens servers = Screens.start()) {
            Screens.connectivity();
            QuasaVexMainActivity main = Robolectric.buildActivity(QuasaVexMainActivity.class).setup().get();
            View root = main.getWindow().getDecorView();
            moviesTabOfTheFilmsRow(root);
            // A swipe to the left across the category name, which does not take it.
            long t = SystemClock.uptimeMillis();
            for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 250}, {MotionEvent.ACTION_MOVE, 150}, {MotionEvent.ACTION_MOVE, 50}, {MotionEvent.ACTION_UP, 40}}) {
                root.dispatchTouchEvent(MotionEvent.obtain(t, t += 30, e[0], e[1], 80, 0));
            }
            ShadowLooper.idleMainLooper();
            Screens.screenshot(root, "legacy_movies_tab_swiped");
            assertEquals(1, ((ViewPager) root.findViewById(R.id.viewpager)).getCurrentItem());
        }
    }

    @Test
    public void homePageStartsBelowTheStatusBar() throws Exception {
        try (Screens servers = Screens.start()) {
            QuasaVexMainActivity main = Robolectric.buildActivity(QuasaVexMainActivity.class).setup().get();
            assertEquals(24, Screens.statusBarShift(main, main.findViewById(R.id.go_back)));
        }
    }

    @Test
    public void aForcedUpdateOpensTheUpdateDialogOnce() throws Exception {
        Path data = Files.createTempFile("forced", ".json");
        Files.writeString(data, Files.readString(Paths.get("stubs/server/api-data.json")).replace("\"0\", \"releaseNote\": \"Faster", "\"1\", \"releaseNote\": \"Faster"));
        MainApiServer api = MainApiServer.start(Paths.get("src/main/assets/environment.properties"), data, -1);
        try {
            Application app = RuntimeEnvironment.getApplication();
            Screens.connectivity();
            Robolectric.buildService(CheckUpdateService.class).create();
            Screens.await(() -> Shadows.shadowOf(app).peekNextStartedActivity() != null);
            int dialogs = 0;
            for (int i = 0; i < 40; i++, Thread.sleep(25)) {
                ShadowLooper.idleMainLooper();
                for (Intent started; (started = Shadows.shadowOf(app).getNextStartedActivity()) != null; ) {
                    dialogs += UpdateActivity.class.getName().equals(started.getComponent().getClassName()) ? 1 : 0;
                }
            }
            assertEquals(1, dialogs);
        } finally {
            api.stop();
        }
    }
}

package com.quasavex.wing.startup;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.quasavex.wing.R;
import com.quasavex.wing.app.Screens;
import com.quasavex.wing.app.TestWingApp;
import com.quasavex.wing.psetting.PSettingDisplayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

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

    @Test
    public void homeCategoryMoreShowsItsFilmsOnTheMoviesTab() throws Exception {
        try (Screens servers = Screens.start()) {
            Screens.connectivity();
            QuasaVexMainActivity main = Robolectric.buildActivity(QuasaVexMainActivity.class).setup().get();
            View root = main.getWindow().getDecorView();
            assertTrue(Screens.waitFor(root, s -> s.equals("Films")).contains("Films"));
            // The first category row's "More" (the Films row) sends it to the Movies tab.
            root.findViewById(R.id.home_movie_layout).performClick();
            View movies = root.findViewById(R.id.movies_tab_grid);
            List<String> films = Screens.waitFor(movies, s -> s.equals("Paper Lanterns"));
            Screens.screenshot(root, "legacy_movies_tab");
            assertTrue(films.toString(), movies.isShown() && films.containsAll(Arrays.asList("Iron Harbor", "Paper Lanterns")));
        }
    }
}

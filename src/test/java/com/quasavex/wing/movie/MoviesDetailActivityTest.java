package com.quasavex.wing.movie;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.quasavex.wing.app.Screens;
import com.quasavex.wing.app.TestWingApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** The older movie detail shows a film of the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = TestWingApp.class)
public class MoviesDetailActivityTest {

    @Test
    public void showsTheFilm() throws Exception {
        try (Screens servers = Screens.start()) {
            Screens.connectivity();
            // The Intent the older home page and category lists build for a tapped film.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoviesDetailActivity.class);
            intent.putExtra("mid", "103");
            View root = Robolectric.buildActivity(MoviesDetailActivity.class, intent).setup().get()
                    .getWindow().getDecorView();
            List<String> shown = Screens.waitFor(root, s -> s.equals("Orbit Nine"));
            Screens.screenshot(root, "legacy_movie_detail");
            assertTrue(shown.toString(), shown.contains("Orbit Nine") && shown.contains("8.6")
                    && shown.contains("Kaito Brand, Lena Ruiz") && shown.contains("2017-01-13"));
        }
    }
}

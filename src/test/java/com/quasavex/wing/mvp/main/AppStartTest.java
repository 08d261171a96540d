package com.quasavex.wing.mvp.main;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.quasavex.wing.R;
import com.quasavex.wing.app.Screens;
import com.quasavex.wing.app.TestWingApp;
import com.quasavex.wing.app.WingApp;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

/**
 * Starts the app as the device would: the stand-in servers, the Application from the manifest,
 * then the launcher. Prints what each tab shows and writes a screenshot of it to target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = TestWingApp.class)
public class AppStartTest {
    private static Screens servers;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = Screens.start();
    }

    @AfterClass
    public static void stopServers() {
        servers.close();
    }

    /** Opens the launcher on a tab and waits until the screen shows the text. */
    private static List<String> showTab(int tab, String name, String expected) throws Exception {
        Screens.connectivity();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        ((BottomNavigationBar) activity.findViewById(R.id.bottom_navigation_bar)).selectTab(tab);
        List<String> shown = Screens.waitFor(root, s -> s.contains(expected));
        System.out.println(name + " tab shows: " + shown);
        Screens.screenshot(root, name);
        assertTrue(shown.containsAll(Arrays.asList("Recommend", "Movies", "Games", "Profile")));
        return shown;
    }

    @Test
    public void recommendShowsTheHomePage() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof WingApp);
        assertTrue(showTab(0, "recommend", "Weekend Picks").contains("Weekend Picks"));
    }

    @Test
    public void moviesShowTheCategories() throws Exception {
        List<String> shown = showTab(1, "movies", "Iron Harbor");
        assertTrue(shown.contains("Films") && shown.contains("Iron Harbor"));
    }

    @Test
    public void gamesShowTheGames() throws Exception {
        assertTrue(showTab(2, "games", "Cave Echo").contains("Cave Echo"));
    }

    @Test
    public void profileShowsTheSignedInUser() throws Exception {
        String phone = "13900000002";
        servers.signIn(phone);
        assertTrue(showTab(3, "profile", phone).contains(phone));
    }
}

package com.quasavex.wing.mvp;

import static com.quasavex.wing.app.Screens.tap;
import static com.quasavex.wing.app.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.google.zxing.integration.android.IntentIntegrator;
import com.quasavex.database.download.HistoryModel;
import com.quasavex.tools.account.AccountUtils;
import com.quasavex.wing.R;
import com.quasavex.wing.app.Screens;
import com.quasavex.wing.app.TestWingApp;
import com.quasavex.wing.home.HomeCacheManager;
import com.quasavex.wing.mvp.download.video.MovieCacheActivity;
import com.quasavex.wing.mvp.favourite.FavouriteActivity;
import com.quasavex.wing.mvp.history.HistoryActivity;
import com.quasavex.wing.mvp.localvideo.LocalMainAcitivy;
import com.quasavex.wing.mvp.localvideo.seagull.SeagullFragment;
import com.quasavex.wing.mvp.main.MainActivity;
import com.quasavex.wing.mvp.moviedetail.MoviesDetailActivity;
import com.quasavex.wing.mvp.search.main.SearchActivity;
import com.quasavex.wing.pvrauth2.credentials.Credentials;
import com.quasavex.wing.pvrauth2.framework.AuthService;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The content screens as a user reaches them from the launcher: a film's details, search, and the
 * favourites, history, downloads and local-video lists of the Profile tab.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = TestWingApp.class, qualifiers = "w360dp-h800dp")
public class ContentScreensTest {
    private static Screens servers;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = Screens.start();
    }

    @AfterClass
    public static void stopServers() {
        servers.close();
    }

    /** The launcher on a tab (0 Recommend, 1 Movies, 2 Games, 3 Profile), once it shows the text. */
    private static MainActivity tab(int tab, String shown) throws Exception {
        Screens.connectivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationBar) main.findViewById(R.id.bottom_navigation_bar)).selectTab(tab);
        waitFor(main.getWindow().getDecorView(), shown::equals);
        return main;
    }

    /** Opens a film from the Movies tab and waits for its details. */
    private static MoviesDetailActivity film(String title) throws Exception {
        MainActivity main = tab(1, title);
        MoviesDetailActivity detail = Screens.open(main, tap(main, title), MoviesDetailActivity.class);
        waitFor(detail.getWindow().getDecorView(), "Cast"::equals);
        return detail;
    }

    /** Opens a list of the Profile tab and waits until it shows the text. */
    private static List<String> profileList(String entry, Class<? extends Activity> type, String expected, String name)
            throws Exception {
        MainActivity main = tab(3, entry);
        View root = Screens.open(main, tap(main, entry), type).getWindow().getDecorView();
        List<String> shown = waitFor(root, expected::equals);
        Screens.screenshot(root, name);
        return shown;
    }

    @Test
    public void movieDetailShowsTheFilm() throws Exception {
        MoviesDetailActivity detail = film("Iron Harbor");
        List<String> shown = Screens.texts(detail.getWindow().getDecorView());
        Screens.screenshot(detail.getWindow().getDecorView(), "movie-detail");
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Details", "Iron Harbor", "8.1",
                "Released", "2016-05-20", "Mara Quill, Tobias Renn", "Play", "Download", "Favourite")));
        ((RecyclerView) detail.findViewById(R.id.movie_detail_multiType_view)).scrollBy(0, 400);
        shown = waitFor(detail.getWindow().getDecorView(), "Length"::equals);
        assertEquals("1:37:00", shown.get(shown.indexOf("Length") + 1)); // 5820 s
    }

    @Test
    public void searchShowsTheMatchingFilm() throws Exception {
        MainActivity main = tab(0, "Weekend Picks");
        View searchButton = main.getWindow().getDecorView().findViewById(R.id.search_imageview);
        SearchActivity search = Screens.open(main, searchButton, SearchActivity.class);
        EditText field = (EditText) search.findViewById(R.id.clearableEditText);
        field.setText("river");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View root = search.getWindow().getDecorView();
        List<String> shown = waitFor(root, "Cast: Ines Valo"::equals);
        Screens.screenshot(root, "search-result");
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Quiet River", "Year: 2015-09-02", "Cast: Ines Valo")));
    }

    @Test
    public void searchSuggestionsAreSeparatedByLinesBelowThem() throws Exception {
        MainActivity main = tab(0, "Weekend Picks");
        SearchActivity search = Screens.open(main, main.getWindow().getDecorView().findViewById(R.id.search_imageview), SearchActivity.class);
        ((EditText) search.findViewById(R.id.clearableEditText)).setText("r");
        RecyclerView list = (RecyclerView) search.findViewById(R.id.search_Keyword_multi_type_view);
        Screens.await(() -> list.isShown() && list.getChildCount() > 1);
        Screens.screenshot(search.getWindow().getDecorView(), "search-suggestions");
        View first = list.getChildAt(0);
        Bitmap drawn = Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888);
        list.draw(new Canvas(drawn));
        assertNotEquals(0, Color.alpha(drawn.getPixel(first.getWidth() / 2, first.getBottom())));
    }

    @Test
    public void recommendBarDownloadIconShowsAndOpensTheDownloads() throws Exception {
        MainActivity main = tab(0, "Weekend Picks");
        View icon = main.getWindow().getDecorView().findViewById(R.id.download_imageview);
        assertTrue(icon.isShown());
        Bitmap drawn = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
        drawn.eraseColor(Color.WHITE); // the bar behind it
        icon.draw(new Canvas(drawn));
        int darkest = 255;
        for (int i = 0; i < icon.getWidth() * icon.getHeight(); i++) {
            darkest = Math.min(darkest, Color.green(drawn.getPixel(i % icon.getWidth(), i / icon.getWidth())));
        }
        assertTrue("darkest " + darkest, darkest < 160);
        Screens.open(main, icon, MovieCacheActivity.class);
    }

    @Test
    public void gamesSearchIconOpensTheGameSearch() throws Exception {
        MainActivity main = tab(2, "Cave Echo");
        Screens.screenshot(main.getWindow().getDecorView(), "games-title-bar");
        View games = (View) main.findViewById(R.id.game_main_bottom_line_image).getParent();
        SearchActivity search = Screens.open(main, games.findViewById(R.id.search_imageview), SearchActivity.class);
        assertTrue(waitFor(search.getWindow().getDecorView(), "Games"::equals).contains("Games"));
    }

    @Test
    public void favouritesListShowsTheFilmMarkedInItsDetails() throws Exception {
        servers.signIn("13900000021");
        MoviesDetailActivity detail = film("Quiet River");
        tap(detail, "Favourite").performClick();
        Screens.await(() -> ShadowToast.getLatestToast() != null
                && Screens.texts(ShadowToast.getLatestToast().getView()).contains("Added to favourites"));
        assertTrue(profileList("Favourites", FavouriteActivity.class, "Quiet River", "favourites").contains("Quiet River"));
    }

    @Test
    public void favouritesStayAfterSigningOutAndInAgain() throws Exception {
        servers.signIn("13900000023");
        tap(film("Iron Harbor"), "Favourite").performClick();
        Screens.await(() -> ShadowToast.getLatestToast() != null);
        Context context = RuntimeEnvironment.getApplication();
        AuthService.sendCommand(64, context);
        Screens.await(() -> !AccountUtils.isLoggedIn(context));
        AuthService.signIn(context, "13900000023", Credentials.newBuilder().setPhone("13900000023").setPassword("secret123").build());
        Screens.await(() -> AccountUtils.isLoggedIn(context));
        assertTrue(profileList("Favourites", FavouriteActivity.class, "Iron Harbor", "favourites-again").contains("Iron Harbor"));
    }

    /** Plays a film from its details; the player reports the play record, as it does while a film plays. */
    private static void play(String title) throws Exception {
        MoviesDetailActivity detail = film(title);
        tap(detail, "Play").performClick();
        Intent player = Shadows.shadowOf(detail).getNextStartedActivity();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.quasavex.wing.report.video_history_download")
                .putExtra("key_update_history_download_data", player.getStringExtra("PLAYER_INTENT_KEYT")));
    }

    @Test
    public void historyListShowsTheFilmPlayed() throws Exception {
        play("Quiet River");
        assertTrue(profileList("History", HistoryActivity.class, "Quiet River", "history").contains("Quiet River"));
    }

    @Test
    public void historyDeletesOnlyTheFilmCheckedInTheLastEdit() throws Exception {
        play("Quiet River");
        play("Desert Signal");
        MainActivity main = tab(3, "History");
        HistoryActivity history = Screens.open(main, tap(main, "History"), HistoryActivity.class);
        View root = history.getWindow().getDecorView();
        waitFor(root, "Desert Signal"::equals);
        View edit = history.findViewById(R.id.crash_imageview);
        edit.performClick();
        tap(history, "Quiet River").findViewById(R.id.favourite_movie_selected).performClick();
        edit.performClick(); // leaves edit mode without deleting
        edit.performClick();
        tap(history, "Desert Signal").findViewById(R.id.favourite_movie_selected).performClick();
        history.findViewById(R.id.deleteText).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        Screens.await(() -> !Screens.texts(root).contains("Desert Signal"));
        assertTrue(Screens.texts(root).toString(), Screens.texts(root).contains("Quiet River"));
    }

    @Test
    public void downloadsListShowsTheFilmDownloaded() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 90000, 90000);
        Shadows.shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        MoviesDetailActivity detail = film("Quiet River");
        tap(detail, "Download").performClick();
        assertTrue(profileList("Downloads", MovieCacheActivity.class, "Quiet River", "downloads").contains("Quiet River"));
    }

    @Test
    public void localListShowsAVideoOnTheDevice() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        storage.mkdirs();
        try (RandomAccessFile video = new RandomAccessFile(new File(storage, "Beach Day.mp4"), "rw")) {
            video.setLength(2 << 20);
        }
        MainActivity main = tab(3, "Local");
        View root = Screens.open(main, tap(main, "Local"), LocalMainAcitivy.class).getWindow().getDecorView();
        // The scanner looks for its end 30 ms after the last file, so the clock runs on while waiting.
        Screens.await(() -> {
            ShadowLooper.idleMainLooper(30, TimeUnit.MILLISECONDS);
            return Screens.texts(root).contains("Beach Day");
        });
        Screens.screenshot(root, "local-videos");
        assertTrue(Screens.texts(root).contains("2.00MB"));
    }

    /** A computer's share, joined by scanning its code: its film shows, and a tap plays the film's file. */
    @Test
    public void computerShareListsItsFilmAndPlaysItsVideoFile() throws Exception {
        HttpServer share = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        byte[] list = ("{\"items\":[{\"size\":2048,\"poster\":\"poster\",\"posterpath\":\"beach.jpg\","
                + "\"video\":\"Beach_2D\",\"videopath\":\"beach.mp4\",\"length\":60}]}").getBytes(StandardCharsets.UTF_8);
        share.createContext("/list", exchange -> {
            exchange.sendResponseHeaders(200, list.length);
            exchange.getResponseBody().write(list);
            exchange.close();
        });
        share.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            Shadows.shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE))
                    .addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
            MainActivity main = tab(3, "Local");
            LocalMainAcitivy local = Screens.open(main, tap(main, "Local"), LocalMainAcitivy.class);
            local.findViewById(R.id.seagull_btn_title).performClick();
            ShadowLooper.idleMainLooper();
            SeagullFragment seagull = (SeagullFragment) local.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof SeagullFragment).findFirst().get();
            seagull.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK,
                    new Intent().putExtra("SCAN_RESULT", "127.0.0.1:" + share.getAddress().getPort()));
            View root = local.getWindow().getDecorView();
            waitFor(root, "Beach"::equals);
            Screens.screenshot(root, "computer-share");
            tap(local, "Beach").performClick();
            Intent player = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals("http://127.0.0.1:" + share.getAddress().getPort() + "/beach.mp4",
                    HistoryModel.fromJson(player.getStringExtra("PLAYER_INTENT_KEYT")).getPlayUrl());
        } finally {
            share.stop(0);
        }
    }

    @Test
    public void moviesTitleTapOnAFirstLaunchOfflineKeepsTheScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A first launch: no categories cached (the cache outlives the tests before in this process) and no network.
        HomeCacheManager.getInstance(context).setCategories(null);
        Shadows.shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity main = tab(1, "Tap to refresh");
        View movies = (View) main.findViewById(R.id.movie_main_bottom_line_image).getParent();
        movies.findViewById(R.id.title_tv).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(Screens.texts(movies).contains("Tap to refresh"));
    }
}

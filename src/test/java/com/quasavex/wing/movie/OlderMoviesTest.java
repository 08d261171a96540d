package com.quasavex.wing.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;

import com.quasavex.unitylib.database.PicoWingDatabase;
import com.quasavex.unitylib.scanfile.ScanfileIntentService;
import com.quasavex.wing.R;
import com.quasavex.wing.app.Screens;
import com.quasavex.wing.app.TestWingApp;
import com.quasavex.wing.player.PicoPlayer;
import com.quasavex.wing.startup.MainMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The older movie screens' jobs a user reaches from the older main menu, a film and the search. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = TestWingApp.class)
public class OlderMoviesTest {

    private static void tapRow(AdapterView<?> list, int position) {
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        ShadowLooper.idleMainLooper();
    }

    /** Taps episode 2 of the pico series on its detail page and gives the Intent that starts the player. */
    private static Intent playEpisodeTwo() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoviesDetailActivity.class).putExtra("mid", "201");
        MoviesDetailActivity detail = Robolectric.buildActivity(MoviesDetailActivity.class, intent).setup().get();
        // The headset was chosen at an earlier play (the first one asks for it).
        detail.getSharedPreferences("isFirstClickVR", 0).edit().putBoolean("isFirst", false).commit();
        Screens.await(() -> detail.episodesGridView.getChildCount() == 3);
        tapRow(detail.episodesGridView, 1);
        return Shadows.shadowOf(detail).getNextStartedActivity();
    }

    @Test
    public void episodeTwoOfAPicoSeriesStartsThePlayerWithItsOwnAddress() throws Exception {
        try (Screens servers = Screens.start()) {
            Screens.connectivity();
            String uri = playEpisodeTwo().getStringExtra("uri");
            assertTrue(uri, uri.endsWith("/files/e2012_264_hd.mp4"));
        }
    }

    @Test
    public void historyOpenedAgainAfterAnEpisodeListsReplaysAndDeletesIt() throws Exception {
        try (Screens servers = Screens.start()) {
            Screens.connectivity();
            servers.signIn("13900000121");
            MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
            View button = menu.findViewById(R.id.l_movie2d_main_history);
            Screens.open(menu, button, MoviesMyHistoryActivity.class);
            playEpisodeTwo();
            MoviesMyHistoryActivity history = Screens.open(menu, button, MoviesMyHistoryActivity.class);
            View root = history.getWindow().getDecorView();
            String row = "Harbor Lights\nSalt and Rope";
            List<String> shown = Screens.waitFor(root, row::equals);
            Screens.screenshot(root, "legacy_history_episode");
            assertTrue(shown.toString(), shown.contains(row));
            // Replayed from History, the episode plays with its own id and address.
            tapRow(history.expandableList, history.expandableList.getHeaderViewsCount() + 1);
            Intent play = Shadows.shadowOf(history).getNextStartedActivity();
            assertEquals("2012", play.getStringExtra("Mediumitemid"));
            assertTrue(play.getStringExtra("uri").endsWith("/files/e2012_264_hd.mp4"));
            history.findViewById(R.id.trashImage).performClick();
            history.findViewById(R.id.chooseImage).performClick();
            history.findViewById(R.id.deleteText).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.done).performClick();
            Screens.await(() -> history.mediaItems.isEmpty() && !Screens.texts(root).contains(row));
        }
    }

    /** Puts 1 KB files on the phone's storage, opens Local videos from the older menu, taps Scan and runs the scan it starts. */
    private static MoviesLocalActivity scanLocalVideos(String... names) throws Exception {
        for (String name : names) {
            File file = new File(Environment.getExternalStorageDirectory(), name);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), new byte[1024]);
        }
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        // The phone's media store before it indexed the file (Robolectric's own has no thumbnail table).
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
                return new MatrixCursor(columns == null ? new String[0] : columns);
            }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String where, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
        });
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        MoviesLocalActivity local = Screens.open(menu, menu.findViewById(R.id.l_movie2d_main_lmovie),
                MoviesLocalActivity.class);
        Shadows.shadowOf(local).clearStartedServices();
        local.findViewById(R.id.scanLayout).performClick();
        Intent scan = Shadows.shadowOf(local).getNextStartedService();
        Robolectric.buildIntentService(ScanfileIntentService.class, scan).create().handleIntent();
        return local;
    }

    @Test
    public void aScannedLocalVideoPlaysAndDeletesItsFile() throws Exception {
        File video = new File(Environment.getExternalStorageDirectory(), "Movies/Clip.mp4");
        MoviesLocalActivity local = scanLocalVideos("Movies/Clip.mp4");
        View root = local.getWindow().getDecorView();
        assertTrue(Screens.waitFor(root, s -> s.startsWith("Clip")).contains("Clip\n1K"));
        Screens.screenshot(root, "legacy_local_videos");
        tapRow(local.listViewContent, local.listViewContent.getHeaderViewsCount());
        Intent play = Shadows.shadowOf(local).getNextStartedActivity();
        assertEquals(Uri.fromFile(video).toString(), play.getStringExtra("uri"));
        // Chosen in the selection mode and deleted, the file and its row are gone.
        local.findViewById(R.id.trashImage).performClick();
        tapRow(local.listViewContent, local.listViewContent.getHeaderViewsCount());
        local.findViewById(R.id.deleteText).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.done).performClick();
        Screens.await(() -> !video.exists() && local.localFiles.isEmpty());
    }

    @Test
    public void thePlayerHandsBackAutomaticBrightnessWhileItIsPaused() throws Exception {
        ContentResolver settings = RuntimeEnvironment.getApplication().getContentResolver();
        Settings.System.putInt(settings, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        try (Screens servers = Screens.start()) {
            Screens.connectivity();
            Intent play = playEpisodeTwo(); // its action names the older player
            ActivityController<PicoPlayer> player = Robolectric.buildActivity(PicoPlayer.class, play.setClass(RuntimeEnvironment.getApplication(), PicoPlayer.class)).setup();
            assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS_MODE));
            Screens.screenshot(player.get().getWindow().getDecorView(), "legacy_player");
            player.pause();
            assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS_MODE));
            player.resume();
            assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS_MODE));
        }
    }

    @Test
    public void aScanListsItsVideoBesideAFileNamedLikeAnExtension() throws Exception {
        // Named unlike the other scan's video: the app's database outlives a test of this class.
        MoviesLocalActivity local = scanLocalVideos("Movies/mp4", "Movies/Trip.mp4");
        View root = local.getWindow().getDecorView();
        assertTrue(Screens.waitFor(root, s -> s.startsWith("Trip")).contains("Trip\n1K"));
        // Its row keeps the video's own path as _data, as the media store does.
        try (Cursor row = local.getContentResolver().query(PicoWingDatabase.T_VIDEO_TABLE.contentUri, new String[] {"_data"}, "title = ?", new String[] {"Trip"}, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(new File(Environment.getExternalStorageDirectory(), "Movies/Trip.mp4").getAbsolutePath(), row.getString(0));
        }
    }

    @Test
    public void anEpisodePickedForDownloadIsListedInMyDownloads() throws Exception {
        try (Screens servers = Screens.start()) {
            Screens.connectivity();
            // The Intent the older home page and category lists build for a tapped film.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoviesDetailActivity.class);
            intent.putExtra("mid", "202");
            MoviesDetailActivity detail = Robolectric.buildActivity(MoviesDetailActivity.class, intent).setup().get();
            Screens.waitFor(detail.getWindow().getDecorView(), "Kitchen Club"::equals);
            MoviesDetailDownloadActivity pick = Screens.open(detail, detail.findViewById(R.id.downloadLayout),
                    MoviesDetailDownloadActivity.class);
            Screens.waitFor(pick.getWindow().getDecorView(), "Soup"::equals);
            tapRow(pick.gridView, 1);
            MoviesMyDownloadActivity downloads = Screens.open(pick, pick.findViewById(R.id.to_mydownload_activity),
                    MoviesMyDownloadActivity.class);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            View root = downloads.getWindow().getDecorView();
            List<String> shown = Screens.waitFor(root, "Kitchen Club Soup"::equals);
            Screens.screenshot(root, "legacy_my_downloads");
            assertTrue(shown.toString(), shown.contains("Kitchen Club Soup") && shown.contains("1 episodes"));
        }
    }

    @Test
    public void searchOpensASeriesEpisodePageAndItsDownloadPick() throws Exception {
        try (Screens servers = Screens.start()) {
            Screens.connectivity();
            SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
            search.mEditText.setText("kitchen");
            search.mEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            View root = search.getWindow().getDecorView();
            Screens.waitFor(root, "Bread"::equals);
            // A one-column series shows two cells; the second opens the episode page.
            tapRow(root.findViewById(R.id.searchItemGridView), 1);
            MoviesDetailPlayActivity episodes = Screens.opened(search, MoviesDetailPlayActivity.class);
            View page = episodes.getWindow().getDecorView();
            List<String> shown = Screens.waitFor(page, "Cake"::equals);
            Screens.screenshot(page, "legacy_search_episodes");
            assertTrue(shown.toString(), shown.contains("Bread") && shown.contains("Cake"));
            MoviesDetailDownloadActivity pick = Screens.open(search, root.findViewById(R.id.searchItemDownloadImage),
                    MoviesDetailDownloadActivity.class);
            assertTrue(Screens.waitFor(pick.getWindow().getDecorView(), "Cake"::equals).contains("Cake"));
        }
    }
}

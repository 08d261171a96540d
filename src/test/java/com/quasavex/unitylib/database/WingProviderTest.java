package com.quasavex.unitylib.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.quasavex.unitylib.manager.DownloadMovieDBManager;
import com.quasavex.unitylib.manager.GameDBManager;
import com.quasavex.unitylib.manager.HistoryMovieDBManager;
import com.quasavex.unitylib.manager.MessageDBManager;
import com.quasavex.unitylib.manager.VersionUpdateManager;
import com.quasavex.unitylib.model.GameModel;
import com.quasavex.unitylib.model.MessageModel;
import com.quasavex.wing.model.MovieDownloadDetail;
import com.quasavex.wing.model.MovieHistoryDetail;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WingProviderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();

    @After
    public void dropSingletons() throws Exception {
        // Each test has its own application and database file; the singletons would keep the old ones.
        for (Class<?> c : new Class<?>[]{DBHelper.class, HistoryMovieDBManager.class,
                MessageDBManager.class, DownloadMovieDBManager.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @Test
    public void historyIsInsertedUpdatedByMidAndCleared() {
        HistoryMovieDBManager history = HistoryMovieDBManager.getInstance(context);
        MovieHistoryDetail d = new MovieHistoryDetail();
        d.mid = "m1";
        d.title = "First";
        d.playTime = 10;
        d.seq = "3";
        history.saveDetail(d);

        d.playTime = 42;
        d.seq = null;
        history.saveDetail(d);

        MovieHistoryDetail stored = history.getDetail("m1");
        assertEquals(42, stored.playTime);
        assertEquals(1, history.getAllDetails().size());
        assertEquals("3", ((MovieHistoryDetail) history.getAllDetails().get(0)).seq);

        history.clear();
        assertNull(history.getDetail("m1"));
    }

    @Test
    public void messagesRoundTripAreMarkedReadAndKeptToFifty() {
        MessageDBManager messages = MessageDBManager.getInstance(context);
        MessageModel m = new MessageModel();
        m.msgId = 7;
        m.title = "Hello";
        m.imageUrl = "list.png";
        m.detailImageUrl = "detail.png";
        m.time = 1;
        m.state = 0;
        long id = messages.insertMessage(m);

        MessageModel read = messages.getMessage(id);
        assertEquals(7, read.msgId);
        assertEquals("detail.png", read.detailImageUrl);
        assertEquals(1, messages.markRead(id));
        assertEquals(1, messages.getMessage(id).state);

        for (int i = 0; i < 50; i++) {
            m.time = 100 + i;
            messages.insertMessage(m);
        }
        // The oldest row is dropped once 50 are stored.
        assertEquals(50, messages.getMessages().size());
        assertEquals(-1, messages.getMessage(id).rowId);
    }

    @Test
    public void downloadsSkipDuplicatesAndUpdatePlaytimeByMidOrItem() {
        DownloadMovieDBManager downloads = DownloadMovieDBManager.getInstance(context);
        MovieDownloadDetail d = new MovieDownloadDetail();
        d.taskId = 5;
        d.mid = "m1";
        d.itemid = "e1";
        d.seq = "1";
        downloads.insertDownload(d);
        downloads.insertDownload(d);
        d.itemid = "e2";
        downloads.insertDownload(d);
        assertEquals(2, downloads.getDownloadsByMid("m1").size());

        downloads.updatePlaytime("e2", 30, 1);
        downloads.updatePlaytime("m1", 99, 2); // an unknown type changes nothing
        List all = downloads.getAllDownloads();
        assertEquals(0, ((MovieDownloadDetail) all.get(0)).playTime);
        assertEquals(30, ((MovieDownloadDetail) all.get(1)).playTime);

        assertEquals(2, resolver.delete(PicoWingDatabase.T_DOWNLOAD_MOVIE_TABLE.CONTENT_URI,
                "Mid = ?", new String[]{"m1"}));
        assertNull(downloads.getDownloadDetail("m1", null));
    }

    @Test
    public void gamesAndVersionGoThroughTheirManagers() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        GameDBManager games = new GameDBManager(activity);
        assertNull(games.getAllGamesJson());
        GameModel g = new GameModel();
        g.gameId = 12;
        g.title = "Racer";
        g.description = "/sdcard/racer.zip";
        games.insertGame(g);
        assertEquals("/sdcard/racer.zip", games.getGame(12).description);
        JSONObject json = new JSONObject(games.getAllGamesJson());
        assertEquals("Racer", json.getJSONArray("games").getJSONObject(0).getString("title"));
        games.deleteGame(12);
        assertNull(games.getGame(12));

        new VersionUpdateManager(activity, "1.0");
        VersionUpdateManager manager = new VersionUpdateManager(activity, "1.0");
        assertTrue(manager.versionDatabaseHelper.hasVersion("1.0"));
        new VersionUpdateManager(activity, "2.0");
        assertFalse(manager.versionDatabaseHelper.hasVersion("1.0"));
        assertEquals("2.0", manager.versionDatabaseHelper.getVersion().versionName);
    }

    @Test
    public void rowUrisFollowEachTablesKeyAndUnknownOnesThrow() {
        ContentValues v = new ContentValues();
        v.put("title", "clip");
        Uri row = resolver.insert(PicoWingDatabase.T_VIDEO_TABLE.contentUri, v);
        assertEquals("vnd.android.cursor.item/video", resolver.getType(row));
        Cursor c = resolver.query(row, null, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals("clip", c.getString(c.getColumnIndexOrThrow("title")));
        c.close();
        assertEquals(1, resolver.delete(row, null, null));

        try {
            resolver.delete(ContentUris.withAppendedId(PicoWingDatabase.T_DOWNLOAD_TASK.CONTENT_URI, 1), null, null);
            fail();
        } catch (UnsupportedOperationException expected) {
        }
        try {
            resolver.update(PicoWingDatabase.T_CACHE_MOVIE_TABLE.contentUri, v, null, null);
            fail();
        } catch (UnsupportedOperationException expected) {
        }
        try {
            resolver.query(Uri.parse("content://com.quasavex.unitylib.database/nothing"), null, null, null, null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        ContentValues task = new ContentValues();
        task.put("DownloadURL", "http://host/a.mp4");
        assertEquals(1, ContentUris.parseId(resolver.insert(PicoWingDatabase.T_DOWNLOAD_TASK.CONTENT_URI, task)));
    }
}

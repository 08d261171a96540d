package com.quasavex.database.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.Cursor;

import com.quasavex.database.download.DownloadItem;
import com.quasavex.database.repository.DatabaseManager;
import com.quasavex.database.repository.DownloadDao;
import com.quasavex.database.repository.SettingDao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QuasaVexWingProviderTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void dropSession() {
        // The session is static; the next test's provider opens its own database.
        QuasaVexWingProvider.daoSession = null;
    }

    @Test
    public void settingsKeepOneRowPerKey() {
        SettingDao settings = DatabaseManager.getSettingDao(context);
        assertTrue(settings.getBoolean("KEY_UPDATE_HISTORY_LIST_RESOLUTION", true));

        settings.putBoolean("KEY_UPDATE_HISTORY_LIST_RESOLUTION", false);
        assertFalse(settings.getBoolean("KEY_UPDATE_HISTORY_LIST_RESOLUTION", true));
        settings.putBoolean("KEY_UPDATE_HISTORY_LIST_RESOLUTION", true);
        settings.setBoolean("KEY_UPDATE_FAVOURITE_LIST_RESOLUTION", true);
        assertTrue(settings.getBoolean("KEY_UPDATE_HISTORY_LIST_RESOLUTION", false));
        assertEquals(5, settings.getInt("key_DOWNLOAD_VIDEO_RESOLUTION", 5));

        Cursor cursor = context.getContentResolver().query(QuasaVexWingProvider.querySettingUri,
                new String[]{"COUNT(*)"}, null, null, null);
        cursor.moveToFirst();
        assertEquals(2, cursor.getInt(0));
        cursor.close();

        context.getContentResolver().delete(QuasaVexWingProvider.deleteSettingUri, null, null);
        assertTrue(settings.getBoolean("KEY_UPDATE_HISTORY_LIST_RESOLUTION", true));
    }

    @Test
    public void downloadsAreFoundByMidAndItemUpdatedAndDeleted() {
        DownloadDao downloads = DatabaseManager.getDownloadDao(context);
        DownloadItem episode = new DownloadItem();
        episode.setMid("m1");
        episode.setItemId("e2");
        episode.setTitle("Episode 2");
        downloads.insert(episode);

        assertEquals("Episode 2", downloads.findDownload("m1", "e2").getTitle());
        assertEquals("e2", downloads.findDownload("m1", null).getItemId());
        assertNull(downloads.findDownload("m1", "e3"));

        episode.setPlayTime(1234);
        downloads.update(episode);
        assertEquals(1234, downloads.findDownload("m1", "e2").getPlayTime());
        assertEquals(1, downloads.queryAll().size());

        downloads.delete("m1", null);
        assertNull(downloads.findDownload("m1", "e2"));
    }

    @Test
    public void aFailedDeleteDoesNotBlockWritesFromOtherThreads() throws Exception {
        SettingDao settings = DatabaseManager.getSettingDao(context);
        try {
            context.getContentResolver().delete(QuasaVexWingProvider.deleteSettingUri,
                    "NO_SUCH_COLUMN = ?", new String[]{"x"});
            fail("delete by an unknown column succeeded");
        } catch (RuntimeException expected) {
            // no such column
        }

        // As the app's background threads write settings.
        Thread writer = new Thread(() -> settings.putBoolean("KEY_UPDATE_HISTORY_LIST_RESOLUTION", false));
        writer.setDaemon(true);
        writer.start();
        writer.join(5000);
        assertFalse("write from another thread is blocked", writer.isAlive());
        assertFalse(settings.getBoolean("KEY_UPDATE_HISTORY_LIST_RESOLUTION", true));
    }
}

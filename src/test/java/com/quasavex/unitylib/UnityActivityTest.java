package com.quasavex.unitylib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;

import com.quasavex.pvrunitylibrary.activity.UnityVideo3603DPlayerActivity;
import com.quasavex.pvrunitylibrary.activity.UnityVideo360PlayerActivity;
import com.quasavex.pvrunitylibrary.activity.UnityVideoPlayerActivity;

import com.quasavex.wing.app.Screens;
import com.quasavex.wing.app.TestWingApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * The older Unity host as the engine uses it: it reports a new version, opens a scene entry by its
 * action, reads the controller's keys and lists the phone's pictures; and the player entries.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestWingApp.class)
public class UnityActivityTest {

    @Test
    public void keepsANewVersionAndOpensSceneEntriesByAction() {
        LauncherUnityActivity host = host();
        host.notifyNewVersion("2.0", "http://127.0.0.1/wing.apk", 1024, "", 2);
        assertEquals(2, host.getVersionStatus());
        host.startActivityForUnity("games");
        Intent scene = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(UnityGamesActivity.class.getName(),
                host.getPackageManager().resolveActivity(scene, 0).activityInfo.name);
    }

    private static LauncherUnityActivity host() {
        UnityLauncherActivity entry = Robolectric.buildActivity(UnityLauncherActivity.class,
                new Intent("quasavex.intent.action.launcher")).setup().get();
        return Screens.opened(entry, LauncherUnityActivity.class);
    }

    /** In a headset (landscape), the controller's keys 7 and 8 move the scene's selection left and right. */
    @Test
    @Config(qualifiers = "land")
    public void controllerKeysMoveTheHorizontalAxis() {
        LauncherUnityActivity host = host();
        host.onKeyUp(KeyEvent.KEYCODE_NUMPAD_7, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_NUMPAD_7));
        ShadowLooper.idleMainLooper();
        assertEquals(-1f, host.GetAxis("Horizontal"), 0f);
        host.onKeyUp(KeyEvent.KEYCODE_NUMPAD_8, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_NUMPAD_8));
        ShadowLooper.idleMainLooper();
        assertEquals(1f, host.GetAxis("Horizontal"), 0f);
    }

    /** The gallery scene lists the phone's picture folders each time it opens; a picture appears once. */
    @Test
    public void galleryListsEachPictureOnceWhenOpenedAgain() {
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(columns);
                cursor.addRow(new Object[] {"image/jpeg", "/storage/emulated/0/DCIM/beach.jpg"});
                return cursor;
            }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String where, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
        });
        LauncherUnityActivity host = host();
        host.getImageDirList();
        assertEquals("{\"gallery\":[{\"dirName\":\"DCIM\"}]}", host.getImageDirList());
        assertEquals(1, host.getImageList("DCIM").split("beach.jpg", -1).length - 1);
    }

    /** A player entry opened with nothing to play closes instead of staying as an empty screen. */
    @Test
    public void playerEntriesWithoutAFilmClose() {
        for (Class<? extends Activity> entry : List.of(UnityVideoPlayerActivity.class,
                UnityVideo360PlayerActivity.class, UnityVideo3603DPlayerActivity.class)) {
            assertTrue(entry.getSimpleName(), Robolectric.buildActivity(entry, new Intent()).setup().get().isFinishing());
        }
    }
}

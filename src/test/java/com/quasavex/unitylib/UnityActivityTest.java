package com.quasavex.unitylib;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.quasavex.wing.app.Screens;
import com.quasavex.wing.app.TestWingApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * The older Unity host as the engine uses it: it reports a new version, then opens a scene entry by
 * its action.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestWingApp.class)
public class UnityActivityTest {

    @Test
    public void keepsANewVersionAndOpensSceneEntriesByAction() {
        UnityLauncherActivity entry = Robolectric.buildActivity(UnityLauncherActivity.class,
                new Intent("quasavex.intent.action.launcher")).setup().get();
        LauncherUnityActivity host = Screens.opened(entry, LauncherUnityActivity.class);
        host.notifyNewVersion("2.0", "http://127.0.0.1/wing.apk", 1024, "", 2);
        assertEquals(2, host.getVersionStatus());
        host.startActivityForUnity("games");
        Intent scene = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(UnityGamesActivity.class.getName(),
                host.getPackageManager().resolveActivity(scene, 0).activityInfo.name);
    }
}

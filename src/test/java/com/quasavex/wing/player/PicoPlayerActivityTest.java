package com.quasavex.wing.player;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.quasavex.wing.R;
import com.quasavex.wing.app.Screens;
import com.quasavex.wing.app.TestWingApp;
import com.quasavex.wing.mvp.main.MainActivity;
import com.quasavex.wing.mvp.moviedetail.MoviesDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** The 2D player plays a film of the Movies tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = TestWingApp.class)
public class PicoPlayerActivityTest {

    @Test
    public void showsTheFilmsTimesWhilePlaying() throws Exception {
        try (Screens servers = Screens.start()) {
            Screens.connectivity();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ((BottomNavigationBar) main.findViewById(R.id.bottom_navigation_bar)).selectTab(1);
            Screens.waitFor(main.getWindow().getDecorView(), "Quiet River"::equals);
            Activity detail = Screens.open(main, Screens.tap(main, "Quiet River"), MoviesDetailActivity.class);
            Screens.waitFor(detail.getWindow().getDecorView(), "Cast"::equals);
            Screens.tap(detail, "Play").performClick();
            String record = Shadows.shadowOf(detail).getNextStartedActivity().getStringExtra("PLAYER_INTENT_KEYT");
            // The Intent VideoPlayerLauncher.start2DPlayer builds for the film's play record.
            Intent intent = new Intent("com.quasavex.wing.player.Pico2DPlayer").setClass(detail, PicoPlayerActivity.class)
                    .putExtra("PLAYER_INTENT_KEYT", record).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            View root = Robolectric.buildActivity(PicoPlayerActivity.class, intent).setup().get().getWindow().getDecorView();
            root.findViewById(R.id.guid).performClick(); // the first open's guide
            // The progress ticks once a second while the stand-in plays.
            Screens.await(() -> {
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                return Screens.texts(root).contains("1:44:00");
            });
            List<String> shown = Screens.texts(root);
            Screens.screenshot(root, "player-2d");
            assertTrue(shown.toString(), shown.stream().anyMatch(s -> s.matches("00:0[1-9]"))
                    && !shown.contains("视频载入中..."));
        }
    }
}

package com.quasavex.wing.mvp.main;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.quasavex.network.api.usercenter.ApiClient;
import com.quasavex.tools.account.AccountUtils;
import com.quasavex.tools.account.PasswordHasher;
import com.quasavex.wing.R;
import com.quasavex.wing.pvrauth2.credentials.Credentials;
import com.quasavex.wing.pvrauth2.framework.AuthService;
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
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import server.MainApiServer;
import server.TelemetryServer;
import server.UserCenterServer;

/**
 * Starts the app as the device would: the stand-in servers, the Application from the manifest,
 * then the launcher. Prints what each tab shows and writes a screenshot of it to target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = TestWingApp.class)
public class AppStartTest {
    private static MainApiServer api;
    private static UserCenterServer userCenter;
    private static TelemetryServer telemetry;

    @BeforeClass
    public static void startServers() throws Exception {
        api = MainApiServer.start();
        userCenter = UserCenterServer.start();
        telemetry = TelemetryServer.start();
    }

    @AfterClass
    public static void stopServers() {
        api.stop();
        userCenter.stop();
        telemetry.stop();
    }

    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Runs the main looper until the screen shows a text that matches, as a user would wait. */
    private static List<String> waitFor(View root, Predicate<String> wanted) throws Exception {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            shown.clear();
            texts(root, shown);
            if (shown.stream().anyMatch(wanted)) {
                break;
            }
            Thread.sleep(25);
        }
        return shown;
    }

    private static void screenshot(View root, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Opens the launcher on a tab and waits until the screen shows the text. */
    private static List<String> showTab(int tab, String name, String expected) throws Exception {
        // A device delivers the sticky connectivity broadcast the list screens wait for.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        ((BottomNavigationBar) activity.findViewById(R.id.bottom_navigation_bar)).selectTab(tab);
        List<String> shown = waitFor(root, s -> s.contains(expected));
        System.out.println(name + " tab shows: " + shown);
        screenshot(root, name);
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
        Context context = RuntimeEnvironment.getApplication();
        String phone = "13900000002";
        Map<String, String> account = new HashMap<>();
        account.put("phone", phone);
        ApiClient.createService().sendCode(phone, "register", new HashMap<>()).toBlocking().single();
        account.put("code", userCenter.lastCode(phone, "register"));
        ApiClient.createService().registerUser(PasswordHasher.hash("secret123"), account).toBlocking().single();
        // signs in as the sign-in screen does
        AuthService.signIn(context, phone,
                Credentials.newBuilder().setPhone(phone).setPassword("secret123").build());
        for (int i = 0; i < 200 && !AccountUtils.isLoggedIn(context); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue(AccountUtils.isLoggedIn(context));

        assertTrue(showTab(3, "profile", phone).contains(phone));
    }
}

package com.quasavex.wing.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Insets;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.TextView;

import com.quasavex.network.api.usercenter.ApiClient;
import com.quasavex.tools.account.AccountUtils;
import com.quasavex.tools.account.PasswordHasher;
import com.quasavex.wing.pvrauth2.credentials.Credentials;
import com.quasavex.wing.pvrauth2.framework.AuthService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import server.MainApiServer;
import server.TelemetryServer;
import server.UserCenterServer;

/**
 * What the screen tests do as a user: start the stand-in servers, open a screen from the one that
 * opens it, wait for what it shows, read its texts and take its screenshot.
 */
public final class Screens implements AutoCloseable {
    public final MainApiServer api;
    public final UserCenterServer userCenter;
    public final TelemetryServer telemetry;

    private Screens() throws Exception {
        api = MainApiServer.start();
        userCenter = UserCenterServer.start();
        telemetry = TelemetryServer.start();
    }

    /** Starts the three stand-in servers, as the README's start command does. */
    public static Screens start() throws Exception {
        return new Screens();
    }

    @Override
    public void close() {
        api.stop();
        userCenter.stop();
        telemetry.stop();
    }

    /** The texts a user sees: every visible, non-empty TextView under the view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        texts(view, out);
        return out;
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
    public static List<String> waitFor(View root, Predicate<String> wanted) throws Exception {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            shown = texts(root);
            if (shown.stream().anyMatch(wanted)) {
                break;
            }
            Thread.sleep(25);
        }
        return shown;
    }

    /** Runs the main looper until the condition holds (at most five seconds) and asserts it. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Writes what the view draws to target/screens/name.png. */
    public static void screenshot(View root, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** How far the view moves down when the window is given a phone's 24 px status bar. */
    public static int statusBarShift(Activity activity, View view) {
        ShadowLooper.idleMainLooper();
        int[] before = new int[2];
        int[] after = new int[2];
        view.getLocationInWindow(before);
        View decor = activity.getWindow().getDecorView();
        decor.dispatchApplyWindowInsets(new WindowInsets.Builder().setInsets(WindowInsets.Type.statusBars(), Insets.of(0, 24, 0, 0)).build());
        decor.requestLayout();
        ShadowLooper.idleMainLooper();
        view.getLocationInWindow(after);
        return after[1] - before[1];
    }

    /** Delivers the sticky connectivity broadcast a device sends, which the list screens wait for. */
    public static void connectivity() {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** The view a user taps to reach what the text names: the text's nearest clickable frame. */
    public static View tap(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks the caller's view and opens the activity it starts, with the Intent it built. */
    public static <T extends Activity> T open(Activity caller, View clicked, Class<T> type) {
        clicked.performClick();
        ShadowLooper.idleMainLooper();
        return opened(caller, type);
    }

    /** Opens the activity the caller started last, with the Intent it built. */
    public static <T extends Activity> T opened(Activity caller, Class<T> type) {
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertTrue(intent.getComponent().getClassName(), type.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Registers a new account on the stand-in user centre and signs it in as the sign-in screen does. */
    public void signIn(String phone) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Map<String, String> account = new HashMap<>();
        account.put("phone", phone);
        ApiClient.createService().sendCode(phone, "register", new HashMap<>()).toBlocking().single();
        account.put("code", userCenter.lastCode(phone, "register"));
        ApiClient.createService().registerUser(PasswordHasher.hash("secret123"), account).toBlocking().single();
        AuthService.signIn(context, phone, Credentials.newBuilder().setPhone(phone).setPassword("secret123").build());
        await(() -> AccountUtils.isLoggedIn(context));
    }
}

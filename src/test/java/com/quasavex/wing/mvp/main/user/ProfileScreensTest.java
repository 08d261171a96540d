package com.quasavex.wing.mvp.main.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.quasavex.wing.R;
import com.quasavex.wing.app.Screens;
import com.quasavex.wing.app.TestWingApp;
import com.quasavex.wing.app.WingApp;
import com.quasavex.wing.auth.ui.SignInActivity;
import com.quasavex.wing.mvp.auth.register.AccountActivity;
import com.quasavex.wing.mvp.main.MainActivity;
import com.quasavex.wing.mvp.main.user.ui.DeviceInfoActivity;
import com.quasavex.wing.mvp.main.user.ui.MyDeviceActivity;
import com.quasavex.wing.mvp.main.user.ui.SelectDeviceActivity;
import com.quasavex.wing.mvp.setting.HbServiceDownloadActivity;
import com.quasavex.wing.mvp.setting.PSettingDownloadActivity;
import com.quasavex.wing.mvp.setting.SettingActivity;
import com.quasavex.wing.mvp.setting.UpdateActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.FileInputStream;

/** Jobs started from the Profile tab: its refresh after sign-in, the app update from Settings, unbinding a controller. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = TestWingApp.class)
public class ProfileScreensTest {
    private static Screens servers;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = Screens.start();
    }

    @AfterClass
    public static void stopServers() {
        servers.close();
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    private static MainActivity profileTab() throws Exception {
        Screens.connectivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationBar) main.findViewById(R.id.bottom_navigation_bar)).selectTab(3);
        Screens.waitFor(root(main), "My points"::equals);
        return main;
    }

    private static View find(View view, Class<?> type, String text) {
        if (type.isInstance(view) && view.isShown() && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The list row showing the text, scrolled to as a user would. */
    private static View row(Activity activity, String text) {
        View view = find(root(activity), TextView.class, text);
        for (int i = 0; view == null && i < 20; i++) {
            find(root(activity), RecyclerView.class, null).scrollBy(0, 200);
            ShadowLooper.idleMainLooper();
            view = find(root(activity), TextView.class, text);
        }
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void profileShowsTheUserSignedInWhileItIsOpen() throws Exception {
        MainActivity main = profileTab();
        assertTrue(Screens.texts(root(main)).contains("Sign in / Register"));
        servers.signIn("13900000021");
        assertTrue(Screens.waitFor(root(main), "13900000021"::equals).contains("13900000021"));
        Screens.screenshot(root(main), "profile-after-sign-in");
    }

    @Test
    public void signInScreenShowsTheTypedAccount() throws Exception {
        MainActivity main = profileTab();
        SignInActivity signIn = Screens.open(main, root(main).findViewById(R.id.user_center_avatar), SignInActivity.class);
        EditText account = (EditText) signIn.findViewById(R.id.et_username);
        float back = Color.luminance(((ColorDrawable) account.getBackground()).getColor());
        assertTrue(Math.abs(Color.luminance(account.getCurrentHintTextColor()) - back) > 0.3f);
        account.setText("13900000031");
        assertTrue(Math.abs(Color.luminance(account.getCurrentTextColor()) - back) > 0.5f);
        Screens.screenshot(root(signIn), "sign-in-typed");
    }

    @Test
    public void signInAndRegisterStartBelowTheStatusBarAndCountDownTheCode() throws Exception {
        MainActivity main = profileTab();
        SignInActivity signIn = Screens.open(main, root(main).findViewById(R.id.user_center_avatar), SignInActivity.class);
        assertEquals(24, Screens.statusBarShift(signIn, signIn.findViewById(R.id.backImage)));
        AccountActivity register = Screens.open(signIn, signIn.findViewById(R.id.text_register), AccountActivity.class);
        ((EditText) register.findViewById(R.id.movie2d_account_login_name)).setText("13900000041");
        TextView send = (TextView) register.findViewById(R.id.movie2d_account_login_time);
        send.performClick();
        Screens.await(() -> send.getText().toString().matches("Enter the code \\d+"));
        Screens.screenshot(root(register), "register-countdown");
        // The code field sits in a row inset from the screen's edge: a tap just left of its clear icon keeps the code, a tap on it clears it.
        EditText code = (EditText) register.findViewById(R.id.movie2d_account_login_code);
        code.setText("123456");
        int[] at = new int[2];
        code.getLocationInWindow(at);
        int iconLeft = at[0] + code.getWidth() - code.getPaddingRight() - code.getCompoundDrawables()[2].getBounds().width();
        tap(register, iconLeft - 10, at[1] + code.getHeight() / 2);
        assertEquals("123456", code.getText().toString());
        tap(register, iconLeft + 10, at[1] + code.getHeight() / 2);
        assertEquals("", code.getText().toString());
    }

    private static void tap(Activity activity, int x, int y) {
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void settingsUpdateDownloadsTheNewApp() throws Exception {
        MainActivity main = profileTab();
        SettingActivity settings = Screens.open(main, row(main, "Settings"), SettingActivity.class);
        View check = row(settings, "Check for updates");
        Screens.await(() -> check.findViewById(R.id.new_message_tag).isShown());
        check.performClick();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(Screens.texts(dialog.getWindow().getDecorView()).contains("Faster start-up."));
        Screens.screenshot(dialog.getWindow().getDecorView(), "settings-update-dialog");
        dialog.findViewById(R.id.done).performClick();
        PSettingDownloadActivity download = Screens.opened(settings, PSettingDownloadActivity.class);
        Screens.await(() -> shadowOf(download).peekNextStartedActivity() != null);
        Intent install = shadowOf(download).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Downloaded into the app's own files, out of other apps' reach.
        assertTrue(install.getData().getPath().startsWith(download.getFilesDir().getPath()));
        try (FileInputStream apk = new FileInputStream(install.getData().getPath())) {
            assertEquals('P', apk.read());
        }
    }

    @Test
    public void forcedUpdateStaysAfterATapOutside() throws Exception {
        // The Intent CheckUpdateService builds for an answer with forceUpdate "1".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateActivity.class).putExtra("versionName", "2.0.0");
        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, intent).setup().get();
        update.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        assertFalse(update.isFinishing());
    }

    private static final String MODEL_1S_MAC = "00:11:22:33:44:55";

    /** Connects a Model 1S controller, then opens My device from the Profile tab. */
    private static MyDeviceActivity myDeviceOfAConnectedModel1S() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        MainActivity main = profileTab();
        WingApp.bluetoothService.connect(MODEL_1S_MAC);
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MODEL_1S_MAC)).simulateGattConnectionChange(0, BluetoothProfile.STATE_CONNECTED);
        return Screens.open(main, row(main, "My device"), MyDeviceActivity.class);
    }

    @Test
    public void unbindingAConnectedModel1SOpensDeviceSelection() throws Exception {
        MyDeviceActivity devices = myDeviceOfAConnectedModel1S();
        assertTrue(Screens.waitFor(root(devices), "Controller connected"::equals).contains("Model 1S headset"));
        devices.findViewById(R.id.adddevicebtn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(Screens.texts(dialog.getWindow().getDecorView()).contains("Unbind this headset?"));
        Screens.screenshot(root(devices), "my-device-1s");
        dialog.findViewById(R.id.dialog_confirm).performClick();
        Screens.opened(devices, SelectDeviceActivity.class);
    }

    @Test
    public void failedHbDownloadClosesAfterConfirmingBack() throws Exception {
        // The Intent CheckUpdateService builds for a newer HB service; the file is gone from the server.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateActivity.class).putExtra("versionName", "1.2")
                .putExtra("versionCode", "12").putExtra("url", servers.api.baseUrl() + "/files/hb-13.apk").putExtra("hbupdate", "hbupdate");
        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, intent).setup().get();
        HbServiceDownloadActivity download = Screens.open(update, update.findViewById(R.id.done), HbServiceDownloadActivity.class);
        Screens.await(() -> download.findViewById(R.id.backImage).isShown());
        download.findViewById(R.id.backImage).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(Screens.texts(dialog.getWindow().getDecorView()).contains("Stop the download?"));
        dialog.findViewById(R.id.done).performClick();
        assertTrue("screen closed", download.isFinishing());
    }

    @Test
    public void firmwareUpdateOfADeviceDisconnectedOnTheWayTellsThereIsNone() throws Exception {
        MyDeviceActivity devices = myDeviceOfAConnectedModel1S();
        View deviceInfo = devices.findViewById(R.id.ble_info);
        Screens.await(deviceInfo::isClickable);
        deviceInfo.performClick();
        // The controller goes off while the device info screen opens.
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MODEL_1S_MAC)).simulateGattConnectionChange(0, BluetoothProfile.STATE_DISCONNECTED);
        DeviceInfoActivity info = Screens.opened(devices, DeviceInfoActivity.class);
        ShadowLooper.idleMainLooper();
        info.findViewById(R.id.deviceupdate).performClick();
        assertTrue(Screens.texts(ShadowToast.getLatestToast().getView()).contains("No firmware update found"));
    }
}

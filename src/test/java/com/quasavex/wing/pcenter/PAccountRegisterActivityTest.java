package com.quasavex.wing.pcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.quasavex.wing.R;
import com.quasavex.wing.app.Screens;
import com.quasavex.wing.app.TestWingApp;
import com.quasavex.wing.util.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The older registration page registers a phone account and signs it in; a wrong code is refused. A
 * name saved in the profile editor is the one the account page shows on coming back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = TestWingApp.class)
public class PAccountRegisterActivityTest {

    @Test
    public void registersAndSignsIn() throws Exception {
        try (Screens servers = Screens.start()) {
            Screens.connectivity();
            PAccountLoginActivity login = Robolectric.buildActivity(PAccountLoginActivity.class).setup().get();
            ArrayList<View> found = new ArrayList<>();
            login.getWindow().getDecorView().findViewsWithText(found, login.getString(R.string.account_regist),
                    View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION | View.FIND_VIEWS_WITH_TEXT);
            PAccountRegisterActivity page = Screens.open(login, found.get(0), PAccountRegisterActivity.class);
            String phone = "13900000081";
            ((EditText) page.findViewById(R.id.movie2d_account_login_name)).setText(phone);
            page.findViewById(R.id.movie2d_account_login_time).performClick();
            Screens.await(() -> servers.userCenter.lastCode(phone, "register") != null);
            ((EditText) page.findViewById(R.id.movie2d_account_login_pw)).setText("secret12");
            ((EditText) page.findViewById(R.id.movie2d_account_affirm_pw)).setText("secret12");
            ((CheckBox) page.findViewById(R.id.agreement_checkbox)).setChecked(true);
            EditText code = page.findViewById(R.id.movie2d_account_login_code);
            code.setText("000000".equals(servers.userCenter.lastCode(phone, "register")) ? "000001" : "000000");
            page.findViewById(R.id.movie2d_account_login_register).performClick();
            Screens.await(() -> code.getCurrentTextColor() == 0xFFFF0000);
            assertEquals("[Wrong verification code]", Screens.texts(ShadowToast.getLatestToast().getView()).toString());
            assertFalse(page.isFinishing() || UserSession.isLoggedIn());

            code.setText(servers.userCenter.lastCode(phone, "register"));
            page.findViewById(R.id.movie2d_account_login_register).performClick();
            Screens.await(page::isFinishing);
            assertTrue(UserSession.isLoggedIn());
            ActivityController<PAccountDisplayActivity> back = Robolectric.buildActivity(PAccountDisplayActivity.class,
                    Shadows.shadowOf(page).getNextStartedActivity()).setup();
            PAccountDisplayActivity shown = back.get();
            View account = shown.getWindow().getDecorView();
            assertTrue(Screens.waitFor(account, phone::equals).contains("Points: 200"));
            Screens.screenshot(account, "legacy_account");

            // A new name saved in the profile stays on the account page after the server's answer
            // (which also brings the VIP row of a VIP granted meanwhile).
            PAccountEditActivity edit = Screens.open(shown, shown.findViewById(R.id.movie2d_account_display_edit),
                    PAccountEditActivity.class);
            back.pause().stop();
            EditText name = edit.findViewById(R.id.movie2d_account_edit_name);
            Screens.await(() -> phone.equals(name.getText().toString()));
            name.setText("Mira");
            edit.findViewById(R.id.movie2d_account_edit_upload_button).performClick();
            Screens.await(edit::isFinishing);
            servers.api.grantVip(UserSession.getToken());
            back.restart();
            Shadows.shadowOf(shown).receiveResult(edit.getIntent(), Shadows.shadowOf(edit).getResultCode(),
                    Shadows.shadowOf(edit).getResultIntent());
            back.resume();
            List<String> texts = Screens.waitFor(account, shown.getString(R.string.movie2d_account_display_my_vip)::equals);
            Screens.screenshot(account, "legacy_account_edited");
            assertTrue(texts.toString(), texts.contains("Mira") && !texts.contains(phone));
        }
    }
}

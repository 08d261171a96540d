package com.quasavex.wing.mvp;

import static com.quasavex.wing.app.Screens.await;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.EditText;

import com.quasavex.network.api.common.pojo.Movie;
import com.quasavex.network.api.common.request.GetMediumRequest;
import com.quasavex.network.api.env.EnvironmentConfig;
import com.quasavex.network.api.usercenter.ApiClient;
import com.quasavex.tools.account.AccountUtils;
import com.quasavex.wing.R;
import com.quasavex.wing.app.Screens;
import com.quasavex.wing.app.TestWingApp;
import com.quasavex.wing.mvp.payment.PaymentActivity;
import com.quasavex.wing.mvp.vip.VIPTypeListActivity;
import com.quasavex.wing.pvrauth2.framework.AuthService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

/**
 * A VIP film plays only for a signed-in VIP member; nobody becomes one through the app.
 */
@RunWith(RobolectricTestRunner.class)
public class VipGateTest {
    private Screens servers;
    private Context context;

    @Before
    public void start() throws Exception {
        servers = Screens.start();
        context = RuntimeEnvironment.getApplication();
        com.quasavex.network.api.common.client.ApiClient.getInstance(context);
        ApiClient.getInstance().setEnvironment(new EnvironmentConfig(context).getUserCenterEnvironment());
    }

    @After
    public void stop() {
        servers.close();
    }

    @Test
    public void vipFilmNeedsAVipMember() throws Exception {
        AtomicReference<Movie> film = new AtomicReference<>();
        com.quasavex.network.api.common.client.ApiClient.getInstance(context)
                .createRequest(GetMediumRequest.class).setMediumId("101").setCallback(film::set).execute();
        await(() -> film.get() != null);
        assertFalse("signed out", VideoPlayerLauncher.canPlayVideo(context, film.get()));

        servers.signIn("13900000003");
        await(() -> AccountUtils.getUserData2(context, "extra-vip") != null);
        assertFalse("not a VIP member", VideoPlayerLauncher.canPlayVideo(context, film.get()));

        String token = AccountUtils.getAuthToken(context);
        assertNotNull(token);
        servers.api.grantVip(token);
        AuthService.sendCommand(80, context);
        await(() -> VideoPlayerLauncher.canPlayVideo(context, film.get()));
    }

    @Test
    @Config(application = TestWingApp.class)
    public void codeReplyAfterLeavingThePageDoesNotCrash() throws Exception {
        servers.signIn("13900000004");
        VIPTypeListActivity vip = Robolectric.buildActivity(VIPTypeListActivity.class).setup().get();
        Screens.waitFor(vip.getWindow().getDecorView(), "Activate with a code"::equals);
        Screens.tap(vip, "Activate with a code").performClick();
        ActivityController<PaymentActivity> payment =
                Robolectric.buildActivity(PaymentActivity.class, shadowOf(vip).getNextStartedActivity()).setup();
        ((EditText) payment.get().findViewById(R.id.activation_code_edittext)).setText("VIP-2024");
        payment.get().findViewById(R.id.submit_activation_code_btn).performClick();
        payment.get().onBackPressed();
        payment.pause().stop().destroy();
        // The stand-in's refusal arrives after the page has gone.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
    }
}

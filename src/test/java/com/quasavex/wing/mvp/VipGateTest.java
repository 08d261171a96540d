package com.quasavex.wing.mvp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.quasavex.network.api.common.pojo.Movie;
import com.quasavex.network.api.common.request.GetMediumRequest;
import com.quasavex.network.api.env.EnvironmentConfig;
import com.quasavex.network.api.usercenter.ApiClient;
import com.quasavex.tools.account.AccountUtils;
import com.quasavex.tools.account.PasswordHasher;
import com.quasavex.wing.pvrauth2.credentials.Credentials;
import com.quasavex.wing.pvrauth2.framework.AuthService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import server.MainApiServer;
import server.UserCenterServer;

/**
 * A VIP film plays only for a signed-in VIP member; nobody becomes one through the app.
 */
@RunWith(RobolectricTestRunner.class)
public class VipGateTest {
    private MainApiServer api;
    private UserCenterServer userCenter;
    private Context context;

    @Before
    public void start() throws Exception {
        api = MainApiServer.start();
        userCenter = UserCenterServer.start();
        context = RuntimeEnvironment.getApplication();
        com.quasavex.network.api.common.client.ApiClient.getInstance(context);
        ApiClient.getInstance().setEnvironment(new EnvironmentConfig(context).getUserCenterEnvironment());
    }

    @After
    public void stop() {
        api.stop();
        userCenter.stop();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void vipFilmNeedsAVipMember() throws Exception {
        AtomicReference<Movie> film = new AtomicReference<>();
        com.quasavex.network.api.common.client.ApiClient.getInstance(context)
                .createRequest(GetMediumRequest.class).setMediumId("101").setCallback(film::set).execute();
        await(() -> film.get() != null);
        assertFalse("signed out", VideoPlayerLauncher.canPlayVideo(context, film.get()));

        String phone = "13900000003";
        Map<String, String> account = new HashMap<>();
        account.put("phone", phone);
        ApiClient.createService().sendCode(phone, "register", new HashMap<>()).toBlocking().single();
        account.put("code", userCenter.lastCode(phone, "register"));
        ApiClient.createService().registerUser(PasswordHasher.hash("secret123"), account).toBlocking().single();
        AuthService.signIn(context, phone, Credentials.newBuilder().setPhone(phone).setPassword("secret123").build());
        await(() -> AccountUtils.isLoggedIn(context) && AccountUtils.getUserData2(context, "extra-vip") != null);
        assertFalse("not a VIP member", VideoPlayerLauncher.canPlayVideo(context, film.get()));

        String token = AccountUtils.getAuthToken(context);
        assertNotNull(token);
        api.grantVip(token);
        AuthService.sendCommand(80, context);
        await(() -> VideoPlayerLauncher.canPlayVideo(context, film.get()));
    }
}

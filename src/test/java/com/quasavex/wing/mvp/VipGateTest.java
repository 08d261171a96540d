package com.quasavex.wing.mvp;

import static com.quasavex.wing.app.Screens.await;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.quasavex.network.api.common.pojo.Movie;
import com.quasavex.network.api.common.request.GetMediumRequest;
import com.quasavex.network.api.env.EnvironmentConfig;
import com.quasavex.network.api.usercenter.ApiClient;
import com.quasavex.tools.account.AccountUtils;
import com.quasavex.wing.app.Screens;
import com.quasavex.wing.pvrauth2.framework.AuthService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
}

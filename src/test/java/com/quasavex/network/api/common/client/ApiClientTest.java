package com.quasavex.network.api.common.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Looper;

import com.quasavex.network.api.common.pojo.Movie;
import com.quasavex.network.api.common.pojo.StringValue;
import com.quasavex.network.api.common.request.AddMediumFavoriteRequest;
import com.quasavex.network.api.common.request.GetCategoryMediaRequest;
import com.quasavex.network.api.common.request.GetMediumRequest;
import com.quasavex.network.api.common.request.GetUserFavoriteMediaRequest;
import com.quasavex.tools.account.AccountUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import server.MainApiServer;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private MainApiServer server;
    private Context context;

    @Before
    public void startServer() throws Exception {
        server = MainApiServer.start();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until a callback has set the reference, as the app's screens see it. */
    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        for (int i = 0; i < 200 && ref.get() == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull("no callback", ref.get());
        return ref.get();
    }

    @Test
    public void pagedListDeliveredOnTheMainThread() throws Exception {
        AtomicReference<ArrayList<Movie>> page = new AtomicReference<>();
        AtomicReference<Thread> thread = new AtomicReference<>();
        ApiClient.getInstance(context).createRequest(GetCategoryMediaRequest.class)
                .setCategoryId("1").setLimit("3").setPage("2")
                .setCallback(movies -> {
                    thread.set(Thread.currentThread());
                    page.set(movies);
                })
                .setErrorCallback(e -> fail(e.toString()))
                .execute();
        assertEquals(2, await(page).size()); // the last 2 of the 5 films
        assertSame(Looper.getMainLooper().getThread(), thread.get());
    }

    @Test
    public void objectAndErrorEnvelope() throws Exception {
        AtomicReference<Movie> movie = new AtomicReference<>();
        ApiClient.getInstance(context).createRequest(GetMediumRequest.class).setMediumId("201")
                .setCallback(movie::set).setErrorCallback(e -> fail(e.toString())).execute();
        assertEquals("201", await(movie).getMid());

        AtomicReference<Exception> error = new AtomicReference<>();
        ApiClient.getInstance(context).createRequest(GetMediumRequest.class).setMediumId("999")
                .setCallback(m -> fail("unknown medium answered")).setErrorCallback(error::set).execute();
        assertTrue(await(error) instanceof ApiException);
        assertEquals(404, ((ApiException) error.get()).getErrorCode());
    }

    @Test
    public void statusOnlyCallCarriesTheSignedInToken() throws Exception {
        AccountUtils.addAccount(context, "tester", "secret", null);
        AccountUtils.setAuthToken(context, "token-1");

        AtomicReference<StringValue> added = new AtomicReference<>();
        ApiClient.getInstance(context).createRequest(AddMediumFavoriteRequest.class).setMediumId("103")
                .setCallback(added::set).setErrorCallback(e -> fail(e.toString())).execute();
        assertEquals("0", await(added).getValue());

        AtomicReference<ArrayList<Movie>> favourites = new AtomicReference<>();
        ApiClient.getInstance(context).createRequest(GetUserFavoriteMediaRequest.class).setPage("1")
                .setCallback(favourites::set).setErrorCallback(e -> fail(e.toString())).execute();
        assertEquals("103", await(favourites).get(0).getMid());
    }
}

package com.quasavex.history.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.Intent;

import com.quasavex.database.provider.QuasaVexWingProvider;
import com.quasavex.database.repository.DatabaseManager;
import com.quasavex.database.repository.HistoryDao;
import com.quasavex.network.api.common.client.ApiClient;
import com.quasavex.network.api.common.pojo.WatchRecord;
import com.quasavex.network.api.common.request.UserMediaInformationRequest;
import com.quasavex.tools.account.AccountUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import server.MainApiServer;

@RunWith(RobolectricTestRunner.class)
public class HistoryReportManagerTest {
    private MainApiServer server;
    private Context context;
    private HistoryDao dao;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = MainApiServer.start();
        Robolectric.setupContentProvider(QuasaVexWingProvider.class, "com.quasavex.database.provider.debug");
        dao = DatabaseManager.getHistoryDao(context);
        dao.deleteAll();
    }

    @After
    public void tearDown() {
        HistoryReportManager.getInstance(context).stop();
        server.stop();
    }

    /** Runs the main looper until the condition holds, as the app's own threads and callbacks advance. */
    private static void await(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(what, condition.call());
    }

    private void saveFromPlayer(String json) throws Exception {
        context.sendBroadcast(new Intent("com.quasavex.wing.report.video_history_download")
                .putExtra("key_update_history_download_data", json));
    }

    private WatchRecord serverRecord(String mid) throws Exception {
        AtomicReference<WatchRecord> record = new AtomicReference<>();
        ApiClient.getInstance(context).createRequest(UserMediaInformationRequest.class).setMediumId(mid)
                .setCallback(record::set).setErrorCallback(e -> fail(e.toString())).execute();
        await("no answer", () -> record.get() != null);
        return record.get();
    }

    @Test
    public void savedHistoryIsUploadedOnceSignedIn() throws Exception {
        HistoryReportManager.getInstance(context).start();
        long seconds = System.currentTimeMillis() / 1000 - 60;
        saveFromPlayer("{\"mid\":\"101\",\"item_id\":\"e2\",\"title\":\"Iron Harbor\","
                + "\"history_play_time\":300,\"timestamp\":" + seconds + "}");
        await("history not saved", () -> dao.find("101", "e2") != null);

        // Signed out, a report request uploads nothing; the rows stay unreported.
        context.sendBroadcast(new Intent("com.quasavex.wing.report.video_history"));
        ShadowLooper.idleMainLooper();
        saveFromPlayer("{\"mid\":\"102\",\"history_play_time\":45,\"timestamp\":" + (seconds - 30) + "}");
        await("second history not saved", () -> dao.find("102", null) != null);
        assertEquals(2, dao.queryUnreported().size());

        AccountUtils.addAccount(context, "tester", "secret", null);
        AccountUtils.setAuthToken(context, "token-history");
        assertEquals(0, serverRecord("101").getHistoryPlayTime());

        context.sendBroadcast(new Intent("com.quasavex.wing.user.login.state.changed")
                .putExtra("token", "token-history"));
        await("history not marked reported", () -> dao.queryUnreported().isEmpty());

        WatchRecord watched = serverRecord("101");
        assertEquals("e2", watched.getItemId());
        assertEquals(300, watched.getHistoryPlayTime());
        assertEquals(seconds * 1000, watched.getTimestamp().getTime());
        assertEquals(45, serverRecord("102").getHistoryPlayTime());
        assertNotNull(dao.find("101", "e2"));
    }
}

package com.quasavex.nest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.quasavex.nest.telemetry.CrashHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import server.TelemetryServer;

@RunWith(RobolectricTestRunner.class)
public class NestAgentTest {

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void eventsReachTheServerAndACrashIsHandedOn() throws Exception {
        TelemetryServer server = TelemetryServer.start();
        AtomicReference<Throwable> handedOn = new AtomicReference<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.set(e));
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            NestAgent.onEvent(activity, "play_click", "movie-1");
            NestAgent.onResume(activity);
            await(() -> server.receivedEventIds().contains("play_click"));
            assertEquals("127.0.0.1", NestConfig.serverUrl);

            await(() -> Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
            Thread crashing = new Thread(() -> {
                throw new IllegalStateException("boom");
            });
            crashing.start();
            crashing.join();
            assertEquals("boom", handedOn.get().getMessage());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
            server.stop();
        }
    }
}

package com.quasavex.wing.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The games search's unzip: a downloaded game's zip is unpacked and its end reported to the screen. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void anUnpackedGameReportsItsEnd() throws Exception {
        File zip = folder.newFile("CaveEcho.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("CaveEcho.apk"));
            out.write(new byte[2048]);
        }
        LinkedBlockingQueue<Bundle> ended = new LinkedBlockingQueue<>();
        Handler screen = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 11) {
                    ended.add(msg.getData());
                }
            }
        };
        File dir = new File(folder.getRoot(), "CaveEcho");
        Utils.unzipFile(zip, dir.getPath(), "", "UTF-8", screen, "0");
        for (int i = 0; i < 500 && ended.isEmpty(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        Bundle end = ended.poll();
        assertNotNull("no end reported", end);
        assertEquals("0", end.getString("UnzipId"));
        assertTrue(new File(dir, "CaveEcho.apk").isFile());
    }
}

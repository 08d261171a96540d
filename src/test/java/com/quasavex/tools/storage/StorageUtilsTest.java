package com.quasavex.tools.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class StorageUtilsTest {

    @Test
    public void ratiosAndTheDownloadSpaceRule() {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        long block = ShadowStatFs.BLOCK_SIZE;
        ShadowStatFs.registerStats(path, 400, 100, 100);
        assertEquals(0.75, StorageUtils.getUsedRatio(path), 1e-9);
        assertEquals(100 * block, StorageUtils.getAvailableBytes(path));

        int enough = (int) (StorageUtils.MIN_FREE_BYTES / block);
        ShadowStatFs.registerStats(path, enough * 2, enough, enough);
        assertTrue(StorageUtils.hasEnoughSpace());
        ShadowStatFs.registerStats(path, enough * 2, enough - 1, enough - 1);
        assertFalse(StorageUtils.hasEnoughSpace());
    }
}

package com.quasavex.player;

import static org.junit.Assert.assertArrayEquals;

import com.quasavex.tools.profile.DeviceProfile;
import com.quasavex.tools.profile.QuasaVexProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeProfileTest {

    @Test
    public void profileSelectsItsNativeDevice() {
        QuasaVexProfile.setProfile(DeviceProfile.OPTICS_LENS);
        assertArrayEquals(new double[] {7}, QuasaVexProfile.GetDeviceParams(), 0);
        QuasaVexProfile.setProfile(DeviceProfile.MACHINE_1);
        assertArrayEquals(new double[] {1}, QuasaVexProfile.GetDeviceParams(), 0);
        QuasaVexProfile.setProfile(DeviceProfile.DEFAULT);
        assertArrayEquals(new double[] {0}, QuasaVexProfile.GetDeviceParams(), 0);
    }
}

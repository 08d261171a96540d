package com.quasavex.tools.profile;

/**
 * The headset optics the VR profile is set up for: the common default, the six selectable machine
 * models (in the order of the "whichSelect" setting, 1 to 6) and the built-in optics lens.
 */
public enum DeviceProfile {
    DEFAULT,
    MACHINE_1,
    MACHINE_2,
    MACHINE_3,
    MACHINE_4,
    MACHINE_5,
    MACHINE_6,
    OPTICS_LENS
}

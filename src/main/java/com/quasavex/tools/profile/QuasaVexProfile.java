package com.quasavex.tools.profile;

public class QuasaVexProfile {
	public static native double[] GetDeviceParams();

	public static native void ChangeDevice(int newdeviceName);

	public static native void ChangeScreen(String videoname, int videotype,
			int videomode, double ipdLeft, double ipdRight,double usedDegree);

	public static native double[] GetScreenParams();
	static
	{
		System.loadLibrary("picovrprofile");
	}
	/**
	 * select device type
	 * 
	 * @param index one-based device index
	 */

	public static void selectDevice(int index) {
		ChangeDevice(index - 1);
	}

	/**
	 * Selects the device for a profile: DEFAULT is device 1, MACHINE_1 to MACHINE_6 are devices 2
	 * to 7, and OPTICS_LENS is device 8.
	 */
	public static void setProfile(DeviceProfile profile) {
		switch (profile) {
			case MACHINE_1:
				selectDevice(2);
				break;
			case MACHINE_2:
				selectDevice(3);
				break;
			case MACHINE_3:
				selectDevice(4);
				break;
			case MACHINE_4:
				selectDevice(5);
				break;
			case MACHINE_5:
				selectDevice(6);
				break;
			case MACHINE_6:
				selectDevice(7);
				break;
			case OPTICS_LENS:
				selectDevice(8);
				break;
			case DEFAULT:
			default:
				selectDevice(1);
				break;
		}
	}
}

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
}

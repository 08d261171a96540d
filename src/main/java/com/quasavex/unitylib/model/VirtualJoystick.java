/*
 * Holds a joystick's integer position and float stick offsets, all starting at zero.
 */
package com.quasavex.unitylib.model;

public class VirtualJoystick {
	public int posX = 0;
	public int posY = 0;
	public float stickX = 0;
	public float stickY = 0;
}

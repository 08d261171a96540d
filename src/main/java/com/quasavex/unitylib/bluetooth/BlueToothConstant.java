/*
 * Declares an empty public class with no fields or methods.
 */
package com.quasavex.unitylib.bluetooth;

public class BlueToothConstant {
}

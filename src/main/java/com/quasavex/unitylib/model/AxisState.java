package com.quasavex.unitylib.model;

/**
 * Pending controller axis movement that Unity reads through UnityActivity.GetAxis; both start at
 * zero.
 */
public class AxisState {
    public float horizontal = 0;
    public float vertical = 0;
}

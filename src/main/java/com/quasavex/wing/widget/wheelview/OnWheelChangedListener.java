package com.quasavex.wing.widget.wheelview;

/**
 * Told when the selected item of a wheel changes.
 */
public interface OnWheelChangedListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);
}

package com.quasavex.tools.enumdefine;

/**
 * Layout of a video category's list: horizontal cards or vertical posters. The server sends the
 * ordinal in a category's "arrangement" field.
 */
public enum ArrangementType {
    PVR_ARRANGEMENT_VERTICAL,
    PVR_ARRANGEMENT_HORIZONTAL
}

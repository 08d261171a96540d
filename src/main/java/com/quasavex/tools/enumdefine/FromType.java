package com.quasavex.tools.enumdefine;

/**
 * Where the user came from when opening a movie detail page. The ordinal travels in the "from"
 * intent extra.
 */
public enum FromType {
    PVR_FROM_NULL,
    PVR_FROM_MESSAGE,
    PVR_FROM_RECOMMAND,
    PVR_FROM_RECOMMANDF,
    PVR_FROM_RECOMMANDR,
    PVR_FROM_RECOMMANDZ;

    /**
     * Returns the constant with the given ordinal, or PVR_FROM_NULL when it is out of range.
     */
    public static FromType get(int index) {
        FromType[] types = values();
        if (index < 0 || index >= types.length) {
            return PVR_FROM_NULL;
        }
        return types[index];
    }
}

package com.quasavex.tools.config;

/**
 * Folders inside the app's own files directory; each starts with a separator.
 */
public final class DataPathConstants {
    /** Where local videos are kept. */
    public static final String dataDir = "/data";

    private DataPathConstants() {
    }
}

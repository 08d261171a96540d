package com.quasavex.tools.config;

import android.os.Environment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's folders on external storage, and the values shared between the movie tabs for the
 * analytics events they send.
 */
public final class QuasaVexPaths {
    public static final String quasaVexDir =
            Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "quasavex";
    public static final String videoDownloadDir = quasaVexDir + File.separator + "Download" + File.separator + "Video";
    public static final String gameDownloadDir = quasaVexDir + File.separator + "Download" + File.separator + "Game";
    public static final String tmpDir = quasaVexDir + File.separator + "tmp";

    public static final Map<String, String> valueCache = new HashMap<>();

    private QuasaVexPaths() {
    }
}

/*
 * Holds seven shared category path strings in one public static array.
 */
package com.quasavex.unitylib.common;

public class PicoDefine {
    public static final String[] categories =
                            {"QuasaVex/Version", "PicoVR/360Video", "PicoVR/3DVideo", "PicoVR/2DVideo",
                            "pic", "game", "music"};
}

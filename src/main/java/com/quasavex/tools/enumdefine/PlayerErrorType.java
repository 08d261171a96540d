package com.quasavex.tools.enumdefine;

/**
 * Error reported by the video player. PVR_CODEC_ERROR_NONE means there is no error.
 */
public enum PlayerErrorType {
    PVR_CODEC_ERROR_NONE,
    PVR_CODEC_ERROR_WLAN,
    PVR_CODEC_ERROR_URL_DECODE,
    PVR_CODEC_ERROR_MALFORMED,
    PVR_CODEC_ERROR_RECONTENT,
    PVR_CODEC_ERROR_VIDEO_NOT_EXIST,
    PVR_CODEC_ERROR_SEAGULL_PC_OFF
}

package com.quasavex.tools.enumdefine;

/**
 * Video codec and container of a stream: H.264 or H.265, as HLS (m3u8) or MP4.
 */
public enum VideoEncodeType {
    PVR_ENCODE_TYPE_H264_M3U8,
    PVR_ENCODE_TYPE_H264_MP4,
    PVR_ENCODE_TYPE_H265_M3U8,
    PVR_ENCODE_TYPE_H265_MP4,
    PVR_ENCODE_TYPE_UNKONWN
}

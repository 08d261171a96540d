package com.quasavex.tools.codec;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;

import com.quasavex.tools.log.Logger;

import java.util.Locale;

/**
 * Tells whether the device has a hardware video decoder for H.265 or H.264, which decides the
 * encoding of the streams to play and download.
 */
public final class CodecSupport {
    private static final String MIME_HEVC = "video/hevc";
    private static final String MIME_AVC = "video/avc";

    private CodecSupport() {
    }

    public static boolean isH265Supported() {
        return hasHardwareDecoder(MIME_HEVC);
    }

    public static boolean isH264Supported() {
        return hasHardwareDecoder(MIME_AVC);
    }

    private static boolean hasHardwareDecoder(String mimeType) {
        try {
            MediaCodecInfo[] codecInfos = new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos();
            for (MediaCodecInfo info : codecInfos) {
                if (info.isEncoder() || !isHardware(info)) {
                    continue;
                }
                for (String type : info.getSupportedTypes()) {
                    if (type.equalsIgnoreCase(mimeType)) {
                        Logger.debug("decoder for " + mimeType + ": " + info.getName());
                        return true;
                    }
                }
            }
        } catch (RuntimeException e) {
            Logger.error("codec query failed: " + e);
        }
        return false;
    }

    private static boolean isHardware(MediaCodecInfo info) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return info.isHardwareAccelerated();
        }
        // Before Q the platform's software codecs are told apart by their name prefixes.
        String name = info.getName().toLowerCase(Locale.ROOT);
        return !name.startsWith("omx.google.") && !name.startsWith("c2.android.") && !name.contains(".sw.");
    }
}

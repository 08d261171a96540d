package com.quasavex.database.download;

import com.quasavex.tools.enumdefine.VideoResolutionType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The highest resolution the device decodes in software and in hardware for one stream format,
 * read from {"soft":i,"hard":i} where i is a VideoResolutionType ordinal.
 */
public class DecodeCapability {

    private static final String KEY_SOFT = "soft";
    private static final String KEY_HARD = "hard";

    private final VideoResolutionType softDecodeResolution;
    private final VideoResolutionType hardDecodeResolution;

    DecodeCapability(JSONObject json) {
        softDecodeResolution = toResolution(json.optInt(KEY_SOFT));
        hardDecodeResolution = toResolution(json.optInt(KEY_HARD));
    }

    public VideoResolutionType getSoftDecodeResolution() {
        return softDecodeResolution;
    }

    public VideoResolutionType getHardDecodeResolution() {
        return hardDecodeResolution;
    }

    JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(KEY_SOFT, softDecodeResolution.ordinal());
        json.put(KEY_HARD, hardDecodeResolution.ordinal());
        return json;
    }

    /**
     * An ordinal outside the enum counts as no support.
     */
    private static VideoResolutionType toResolution(int ordinal) {
        VideoResolutionType[] values = VideoResolutionType.values();
        return ordinal >= 0 && ordinal < values.length ? values[ordinal]
                : VideoResolutionType.PVR_RESOLUTION_NULL;
    }
}

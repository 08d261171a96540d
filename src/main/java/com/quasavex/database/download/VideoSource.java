/*
 * Keeps up to five play paths, one per resolution, and turns them into a VideoResolutions set.
 * readPaths parses stored JSON into the path fields, and getBestResolution ranks which paths are
 * present. buildEncodeConfigs walks from a requested maximum down to SD and wraps each present
 * path through addEncodeConfig, and toJson writes the present paths back. A path counts as absent
 * whenever TextUtils.isEmpty is true, so null and "" behave the same in every method.
 */
package com.quasavex.database.download;

import android.text.TextUtils;

import com.quasavex.tools.enumdefine.CodecType;
import com.quasavex.tools.enumdefine.VideoEncodeType;
import com.quasavex.tools.enumdefine.VideoResolutionType;
import com.quasavex.tools.util.JsonUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one optional play path per resolution. An empty or null path means that resolution is
 * absent. As text it is a JSON object keyed by resolution, any subset of
 * {"sd":"url","hd":"url","fhd":"url","2k":"url","4k":"url"}.
 */
public class VideoSource implements Serializable{

    private static final String KEY_SD = "sd";
    private static final String KEY_HD = "hd";
    private static final String KEY_FHD = "fhd";
    private static final String KEY_2K = "2k";
    private static final String KEY_4K = "4k";

    /**
     * readPaths assigns these directly on the instance it is given, and subclasses can read them.
     */
    protected String sdPath = null;
    protected String hdPath = null;
    protected String fhdPath = null;
    protected String twoKPath = null;
    protected String fourKPath = null;

    /**
     * Checks from highest to lowest and returns the first resolution whose path is present. With
     * only hdPath and sdPath set the result is PVR_RESOLUTION_HD, and with none set it is
     * PVR_RESOLUTION_NULL.
     */
    public VideoResolutionType getBestResolution() {
        return TextUtils.isEmpty(fourKPath) ? TextUtils
                .isEmpty(twoKPath) ? TextUtils.isEmpty(fhdPath) ? TextUtils
                .isEmpty(hdPath) ? TextUtils.isEmpty(sdPath) ? VideoResolutionType.PVR_RESOLUTION_NULL
                : VideoResolutionType.PVR_RESOLUTION_SD
                : VideoResolutionType.PVR_RESOLUTION_HD
                : VideoResolutionType.PVR_RESOLUTION_FHD
                : VideoResolutionType.PVR_RESOLUTION_2K
                : VideoResolutionType.PVR_RESOLUTION_4K;

    }

    /**
     * Entries start at maxResolutionType and go down to SD, skipping absent paths. A cap of FHD
     * with 4K and HD paths set yields only HD, since the 4K case is never entered. Any other cap,
     * such as PVR_RESOLUTION_NULL, hits default and adds nothing.
     */
    public VideoResolutions buildEncodeConfigs(CodecType codecType, VideoEncodeType encodeType,
                                               VideoResolutionType maxResolutionType) {
        VideoResolutions encodeConfigs = new VideoResolutions();
        // Falls through so every resolution up to the requested maximum is added.
        switch (maxResolutionType) {
            case PVR_RESOLUTION_4K:
                if (!TextUtils.isEmpty(fourKPath)) {
                    addEncodeConfig(fourKPath, VideoResolutionType.PVR_RESOLUTION_4K, encodeType,
                            codecType, encodeConfigs);
                }
            case PVR_RESOLUTION_2K:
                if (!TextUtils.isEmpty(twoKPath)) {
                    addEncodeConfig(twoKPath, VideoResolutionType.PVR_RESOLUTION_2K, encodeType,
                            codecType, encodeConfigs);
                }
            case PVR_RESOLUTION_FHD:
                if (!TextUtils.isEmpty(fhdPath)) {
                    addEncodeConfig(fhdPath, VideoResolutionType.PVR_RESOLUTION_FHD, encodeType,
                            codecType, encodeConfigs);
                }
            case PVR_RESOLUTION_HD:
                if (!TextUtils.isEmpty(hdPath)) {
                    addEncodeConfig(hdPath, VideoResolutionType.PVR_RESOLUTION_HD, encodeType,
                            codecType, encodeConfigs);
                }
            case PVR_RESOLUTION_SD:
                if (!TextUtils.isEmpty(sdPath)) {
                    addEncodeConfig(sdPath, VideoResolutionType.PVR_RESOLUTION_SD, encodeType,
                            codecType, encodeConfigs);
                }
            default:
                break;
        }

        // An empty set is turned into null, so callers get null rather than an empty
        // VideoResolutions when no path qualified.
        if (null != encodeConfigs && encodeConfigs.isEmpty()) {
            encodeConfigs = null;
        }
        return encodeConfigs;
    }

    /**
     * Builds a new VideoResolution that carries the shared encode and codec types plus this path,
     * and stores it in the matching slot of encodeConfigs. A resolution outside the five has no
     * slot, so its config is dropped.
     */
    private void addEncodeConfig(String path, VideoResolutionType resolution,
                                 VideoEncodeType encodeType, CodecType codecType, VideoResolutions encodeConfigs) {
        VideoResolution config = new VideoResolution();
        config.setEncodeType(encodeType);
        config.setCodecType(codecType);
        config.setPlayUrl(path);
        switch (resolution) {
            case PVR_RESOLUTION_SD:
                config.setResolution(VideoResolutionType.PVR_RESOLUTION_SD);
                encodeConfigs.setResSd(config);
                break;
            case PVR_RESOLUTION_HD:
                config.setResolution(VideoResolutionType.PVR_RESOLUTION_HD);
                encodeConfigs.setResHd(config);
                break;
            case PVR_RESOLUTION_FHD:
                config.setResolution(VideoResolutionType.PVR_RESOLUTION_FHD);
                encodeConfigs.setResFhd(config);
                break;
            case PVR_RESOLUTION_2K:
                config.setResolution(VideoResolutionType.PVR_RESOLUTION_2K);
                encodeConfigs.setRes2k(config);
                break;
            case PVR_RESOLUTION_4K:
                config.setResolution(VideoResolutionType.PVR_RESOLUTION_4K);
                encodeConfigs.setRes4k(config);
                break;
            default:
                break;
        }
    }

    /**
     * Fills source from text in the class format and returns it. Empty or malformed text leaves
     * every path absent, so the result is never null.
     */
    protected static <T extends VideoSource> T readPaths(String text, T source) {
        // When text is empty or does not parse as JSON, no field is assigned and source comes back
        // as it was passed in. The generic T lets callers get their own subclass type back.
        if (!TextUtils.isEmpty(text)) {
            try {
                JSONObject json = new JSONObject(text);
                source.sdPath = JsonUtils.optString(json, KEY_SD);
                source.hdPath = JsonUtils.optString(json, KEY_HD);
                source.fhdPath = JsonUtils.optString(json, KEY_FHD);
                source.twoKPath = JsonUtils.optString(json, KEY_2K);
                source.fourKPath = JsonUtils.optString(json, KEY_4K);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return source;
    }

    /**
     * Writes only the present paths, so a source without any gives {}.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            putPath(json, KEY_SD, sdPath);
            putPath(json, KEY_HD, hdPath);
            putPath(json, KEY_FHD, fhdPath);
            putPath(json, KEY_2K, twoKPath);
            putPath(json, KEY_4K, fourKPath);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return json;
    }

    private static void putPath(JSONObject json, String key, String path) throws JSONException {
        // Null and empty paths are skipped, so the JSON holds a key only for each present
        // resolution.
        if (!TextUtils.isEmpty(path)) {
            json.put(key, path);
        }
    }

    @Override
    public String toString() {
        JSONObject obj = toJson();
        return null == obj ? "" : obj.toString();
    }
}

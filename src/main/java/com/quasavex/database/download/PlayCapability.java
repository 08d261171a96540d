package com.quasavex.database.download;

import android.content.Context;
import android.text.TextUtils;

import com.quasavex.tools.prefs.PreferenceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device's decode limits per stream format, as sent by the server under "capability" and
 * cached in the settings store. A format the server leaves out has no DecodeCapability (null).
 */
public class PlayCapability {

    private static final String CACHE_KEY = "key_PLAY_CAPABILITY";

    private static final String KEY_H265_MP4 = "h265Mp4";
    private static final String KEY_H264_MP4 = "h264Mp4";
    private static final String KEY_H265_M3U8 = "h265M3u8";
    private static final String KEY_H264_M3U8 = "h264M3u8";

    private final DecodeCapability h265Mp4;
    private final DecodeCapability h264Mp4;
    private final DecodeCapability h265M3u8;
    private final DecodeCapability h264M3u8;

    public PlayCapability(JSONObject json) {
        h265Mp4 = readFormat(json, KEY_H265_MP4);
        h264Mp4 = readFormat(json, KEY_H264_MP4);
        h265M3u8 = readFormat(json, KEY_H265_M3U8);
        h264M3u8 = readFormat(json, KEY_H264_M3U8);
    }

    /**
     * Null when nothing was cached or the cached text no longer parses.
     */
    public static PlayCapability loadFromCache(Context context) {
        String text = PreferenceUtils.getString(context, CACHE_KEY, null);
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return new PlayCapability(new JSONObject(text));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void saveToCache(Context context) {
        PreferenceUtils.putString(context, CACHE_KEY, toString());
    }

    public DecodeCapability getH265Mp4() {
        return h265Mp4;
    }

    public DecodeCapability getH264Mp4() {
        return h264Mp4;
    }

    public DecodeCapability getH265M3u8() {
        return h265M3u8;
    }

    public DecodeCapability getH264M3u8() {
        return h264M3u8;
    }

    /**
     * The same JSON shape the constructor reads, which is what the cache stores.
     */
    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            putFormat(json, KEY_H265_MP4, h265Mp4);
            putFormat(json, KEY_H264_MP4, h264Mp4);
            putFormat(json, KEY_H265_M3U8, h265M3u8);
            putFormat(json, KEY_H264_M3U8, h264M3u8);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    private static DecodeCapability readFormat(JSONObject json, String key) {
        JSONObject format = json.optJSONObject(key);
        return format == null ? null : new DecodeCapability(format);
    }

    private static void putFormat(JSONObject json, String key, DecodeCapability capability)
            throws JSONException {
        if (capability != null) {
            json.put(key, capability.toJson());
        }
    }
}

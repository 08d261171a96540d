/*
 * Describes one video item with ids, title, sequence, date, duration, source, a play URL and four
 * stream variants. The JSONObject constructor reads the plain values through JsonUtils and hands
 * each variant string to a static parse method on its own download type. Gson can fill the same
 * fields through the SerializedName keys. A played flag is kept only on the client and is changed
 * through setPlayed.
 */
package com.quasavex.network.api.common.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.quasavex.database.download.DownloadAudio;
import com.quasavex.database.download.DownloadDrm;
import com.quasavex.database.download.DownloadQuality;
import com.quasavex.database.download.DownloadSubtitle;
import com.quasavex.tools.util.JsonUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoItem extends BaseModel implements Serializable {

    private boolean played = false;
    @Expose
    @SerializedName(value = "mid")
    private String mediaId;

    @Expose
    @SerializedName(value = "item_id")
    private String itemId;

    @Expose
    @SerializedName(value = "title")
    private String title;

    @Expose
    @SerializedName(value = "seq")
    private String sequence;

    @Expose
    @SerializedName(value = "date")
    private String date;

    @Expose
    @SerializedName(value = "duration")
    private int duration;

    @Expose
    @SerializedName(value = "source")
    private String source;

    @Expose
    @SerializedName(value = "play_url")
    private String playUrl;

    @Expose
    @SerializedName(value = "play_265_m3u8")
    private DownloadSubtitle h265M3u8;

    @Expose
    @SerializedName(value = "play_264_m3u8")
    private DownloadQuality h264M3u8;

    @Expose
    @SerializedName(value = "play_265_mp4")
    private DownloadDrm mp4H265;

    @Expose
    @SerializedName(value = "play_264_mp4")
    private DownloadAudio mp4H264;

    public VideoItem() {

    }

    /**
     * Each key is read independently, so a missing key affects only its own field. The four stream
     * keys are read as strings first and then converted by each type's parse method.
     */
    public VideoItem(JSONObject obj) throws JSONException {
        this.mediaId = JsonUtils.optString(obj, "mid");
        this.itemId = JsonUtils.optString(obj, "item_id");
        this.title = JsonUtils.optString(obj, "item_title");
        this.sequence = JsonUtils.optString(obj, "seq");
        this.date = JsonUtils.optString(obj, "date");
        // duration is the only field read here as an int.
        this.duration = JsonUtils.optInt(obj, "duration");
        this.source = JsonUtils.optString(obj, "source");
        this.playUrl = JsonUtils.optString(obj, "play_url");
        this.h265M3u8 = DownloadSubtitle.parse(JsonUtils.optString(obj, "play_265_m3u8"));
        this.h264M3u8 = DownloadQuality.parse(JsonUtils.optString(obj, "play_264_m3u8"));
        this.mp4H265 = DownloadDrm.parse(JsonUtils.optString(obj, "play_265_mp4"));
        this.mp4H264 = DownloadAudio.parse(JsonUtils.optString(obj, "play_264_mp4"));

    }

    public String getMediaId() {
        return mediaId;
    }

    public String getItemId() {
        return itemId;
    }

    public String getTitle() {
        return title;
    }

    public String getSequence() {
        return sequence;
    }

    public String getDate() {
        return date;
    }

    public int getDuration() {
        return duration;
    }

    public boolean isPlayed() {
        return played;
    }

    /**
     * This is the only setter in the class; every other field keeps the value it got at
     * construction.
     */
    public void setPlayed(boolean played) {
        this.played = played;
    }

    public String getSource() {
        return source;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public DownloadSubtitle getH265M3u8() {
        return h265M3u8;
    }

    public DownloadQuality getH264M3u8() {
        return h264M3u8;
    }

    public DownloadDrm getMp4H265() {
        return mp4H265;
    }

    public DownloadAudio getMp4H264() {
        return mp4H264;
    }
}

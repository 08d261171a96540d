/*
 * WatchRecord is one playback-history entry tying a media id and user id to a favourite flag, a
 * time, an item id, a play position and a looked marker. The JSONObject constructor changes two
 * fields on the way in: the "favorated" string becomes a boolean and the "timestamp" seconds
 * become a Date. The other values are copied as read, and setters let the record be edited
 * afterwards.
 */
package com.quasavex.network.api.common.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import com.quasavex.tools.util.JsonUtils;

public class WatchRecord extends BaseModel {

    public WatchRecord() {
    }

    public WatchRecord(JSONObject jo) throws JSONException {
        mid = JsonUtils.optString(jo, "mid");
        uid = JsonUtils.optString(jo, "uid");
        // Only the exact string "1" gives true. "0", "true" or an empty string all give false.
        favorated = "1".equals(JsonUtils.optString(jo, "favorated"));
        // "timestamp" is given in seconds
        timestamp = new Date(1000L * JsonUtils.optLong(jo, "timestamp"));
        itemId = JsonUtils.optString(jo, "item_id");
        historyPlayTime = JsonUtils.optInt(jo, "history_play_time");
        isLooked = JsonUtils.optString(jo, "is_looked");
    }

    @Expose
    @SerializedName("mid")
    private String mid;

    @Expose
    @SerializedName("uid")
    private String uid;

    @Expose
    @SerializedName("favorated")
    private boolean favorated;

    @Expose
    @SerializedName("timestamp")
    private Date timestamp;

    @Expose
    @SerializedName("item_id")
    private String itemId;

    @Expose
    @SerializedName("history_play_time")
    private int historyPlayTime;

    @Expose
    @SerializedName("is_looked")
    private String isLooked;

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public boolean isFavorated() {
        return favorated;
    }

    public void setFavorated(boolean favorated) {
        this.favorated = favorated;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        // Keeps a copy, so later changes to the caller's Date do not move this record's time. A
        // null argument clears it.
        if (timestamp == null) {
            this.timestamp = null;
        } else {
            this.timestamp = (Date) timestamp.clone();
        }
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public int getHistoryPlayTime() {
        return historyPlayTime;
    }

    public void setHistoryPlayTime(int historyPlayTime) {
        this.historyPlayTime = historyPlayTime;
    }

    public String getIsLooked() {
        return isLooked;
    }

    public void setIsLooked(String isLooked) {
        this.isLooked = isLooked;
    }
}

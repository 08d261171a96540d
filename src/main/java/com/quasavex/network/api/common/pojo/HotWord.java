/*
 * Holds one hot search word with its weight and a game id, filled by Gson or from a JSONObject.
 * GameHotwordRequest parses its result into a list of these.
 */
package com.quasavex.network.api.common.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.quasavex.tools.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HotWord extends BaseModel {

    @Expose
    @SerializedName(value = "title")
    private String title;

    @Expose
    @SerializedName(value = "weight")
    private String weight;

    @Expose
    @SerializedName(value = "gid")
    private String gameId;

    public HotWord() {

    }

    /**
     * Reads title, weight and gid through JsonUtils.optString; only the title has a getter.
     */
    public HotWord(JSONObject o) throws JSONException {
        title = JsonUtils.optString(o, "title");
        weight = JsonUtils.optString(o, "weight");
        gameId = JsonUtils.optString(o, "gid");
    }

    public String getTitle() {
        return title;
    }

}

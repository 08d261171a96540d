/*
 * Wraps one content string, filled by Gson or from the content key of a JSONObject.
 * AdaptationInfoRequest returns one of these, parsed from adaptation_info.
 */
package com.quasavex.network.api.common.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.quasavex.tools.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TextItem extends BaseModel{

    @Expose
    @SerializedName(value = "content")
    private String content;

    public TextItem() {

    }

    public TextItem(JSONObject obj) throws JSONException {
        this.content = JsonUtils.optString(obj, "content");
    }

    public String getContent() {
        return content;
    }
}

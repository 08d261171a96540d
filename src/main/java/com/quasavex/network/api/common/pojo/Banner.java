/*
 * Holds one banner entry as five strings: an image address, a link, a title, a weight and a
 * content text. Gson fills it through the SerializedName keys, or the JSONObject constructor fills
 * it from the same five keys. Only the image and link have getters.
 */
package com.quasavex.network.api.common.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.quasavex.tools.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Banner extends BaseModel{
    @Expose
    @SerializedName(value = "image_url")
    private String imageUrl;

    @Expose
    @SerializedName(value = "url")
    private String url;

    @Expose
    @SerializedName(value = "title")
    private String title;

    @Expose
    @SerializedName(value = "weight")
    private String weight;

    @Expose
    @SerializedName(value = "content")
    private String content;

    public Banner() {

    }

    /**
     * Reads each key through JsonUtils.optString, so each field comes from the same JSON name that
     * Gson uses for it.
     */
    public Banner(JSONObject obj) throws JSONException {
        imageUrl = JsonUtils.optString(obj, "image_url");
        url = JsonUtils.optString(obj, "url");
        title = JsonUtils.optString(obj, "title");
        weight = JsonUtils.optString(obj, "weight");
        content = JsonUtils.optString(obj, "content");
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }
}

/*
 * TopicInfo is a topic header read from JSON, with "tid" stored as topicId and every field,
 * is_category included, kept as a raw string. The JSONObject constructor and the @SerializedName
 * keys use the same six names, so both routes fill the same fields.
 */
package com.quasavex.network.api.common.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

import com.quasavex.tools.util.JsonUtils;

public class TopicInfo extends BaseModel {

    /**
     * Maps the server key "tid" to a differently named field, so renaming either side alone breaks
     * the Gson mapping.
     */
    @Expose
    @SerializedName("tid")
    private String topicId;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("comment")
    private String comment;

    @Expose
    @SerializedName("cover")
    private String cover;

    @Expose
    @SerializedName("pub_date")
    private String pubDate;

    @Expose
    @SerializedName("is_category")
    private String isCategory;

    public TopicInfo() {
    }

    public TopicInfo(JSONObject jo) throws JSONException {
        topicId = JsonUtils.optString(jo, "tid");
        title = JsonUtils.optString(jo, "title");
        comment = JsonUtils.optString(jo, "comment");
        cover = JsonUtils.optString(jo, "cover");
        pubDate = JsonUtils.optString(jo, "pub_date");
        isCategory = JsonUtils.optString(jo, "is_category");
    }

    public String getTopicId() {
        return topicId;
    }

    public String getTitle() {
        return title;
    }

    public String getComment() {
        return comment;
    }

    public String getCover() {
        return cover;
    }
}

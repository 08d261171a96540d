/*
 * Describes one featured entry: two images, a link, a title and content text, a video flag, a
 * media type, a type and a resource id. The JSONObject constructor reads each key and turns
 * media_type into a PicoMediaType by ordinal. When the flag is 1, it also parses the same JSON
 * object as a Movie, which getVideo returns. HomeFeed and HomePage collect these entries under
 * their featured key.
 */
package com.quasavex.network.api.common.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.quasavex.tools.enumdefine.PicoMediaType;
import com.quasavex.tools.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FeaturedItem extends BaseModel {

    @Expose
    @SerializedName(value = "mgid")
    private String mediaGroupId;

    @Expose
    @SerializedName(value = "url")
    private String url;

    @Expose
    @SerializedName(value = "img")
    private String imageUrl;

    @Expose
    @SerializedName(value = "img2")
    private String imageUrl2;

    @Expose
    @SerializedName(value = "is_video")
    private int videoFlag;

    @Expose
    @SerializedName(value = "media_type")
    private PicoMediaType mediaType;

    @Expose
    @SerializedName(value = "title")
    private String title;

    @Expose
    @SerializedName(value = "content")
    private String content;

    @Expose
    @SerializedName(value = "type")
    private int type;

    @Expose
    @SerializedName(value = "rid")
    private int resourceId;

    private Movie video;

    public FeaturedItem() {

    }

    public FeaturedItem(JSONObject obj) throws JSONException {
        this.content = JsonUtils.optString(obj, "content");
        this.imageUrl = JsonUtils.optString(obj, "img");
        this.imageUrl2 = JsonUtils.optString(obj, "img2");
        this.mediaGroupId = JsonUtils.optString(obj, "mgid");
        this.videoFlag = JsonUtils.optInt(obj, "is_video");
        this.url=JsonUtils.optString(obj,"url");
        this.title = JsonUtils.optString(obj, "title");
        // media_type is an index into PicoMediaType.values(). A value past the last constant
        // throws ArrayIndexOutOfBoundsException, which is unchecked and so escapes this
        // constructor even though only JSONException is declared.
        this.mediaType = PicoMediaType.values()[JsonUtils.optInt(obj, "media_type")];

        // Only the value 1 builds a Movie; 0 or any other number leaves video null. The Movie
        // reads from this same object, so its fields sit beside the featured keys in one JSON
        // entry.
        if (this.videoFlag == 1) {
            this.video= new Movie(obj);
        }

        this.type = JsonUtils.optInt(obj, "type");
        this.resourceId = JsonUtils.optInt(obj, "rid");
    }

    public Movie getVideo() {
        return video;
    }

    public String getContent() {
        return content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getMediaGroupId() {
        return mediaGroupId;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public int getVideoFlag() {
        return videoFlag;
    }

    public PicoMediaType getMediaType() {
        return mediaType;
    }

    public int getType() {
        return type;
    }

    public int getResourceId() {
        return resourceId;
    }
}

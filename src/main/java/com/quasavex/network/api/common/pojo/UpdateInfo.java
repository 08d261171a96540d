/*
 * UpdateInfo carries an app update notice: a force flag, a version code and name, release notes
 * and a download URL. The JSONObject constructor and Gson use the same camelCase keys, and all
 * five values stay strings.
 */
package com.quasavex.network.api.common.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

import com.quasavex.tools.util.JsonUtils;

public class UpdateInfo extends BaseModel {
    public UpdateInfo() {
    }

    public UpdateInfo(JSONObject jo) throws JSONException {
        // forceUpdate and versionCode are not parsed here, so flag checks and numeric comparisons
        // are left to the caller. For example, comparing "10" and "9" as text ranks "10" lower.
        forceUpdate = JsonUtils.optString(jo, "forceUpdate");
        versionCode = JsonUtils.optString(jo, "versionCode");
        versionName = JsonUtils.optString(jo, "versionName");
        releaseNote = JsonUtils.optString(jo, "releaseNote");
        url = JsonUtils.optString(jo, "url");
    }

    @Expose
    @SerializedName("forceUpdate")
    private String forceUpdate;

    @Expose
    @SerializedName("versionCode")
    private String versionCode;

    @Expose
    @SerializedName("versionName")
    private String versionName;

    @Expose
    @SerializedName("releaseNote")
    private String releaseNote;

    @Expose
    @SerializedName("url")
    private String url;

    public String getForceUpdate() {
        return forceUpdate;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getReleaseNote() {
        return releaseNote;
    }

    public String getUrl() {
        return url;
    }
}

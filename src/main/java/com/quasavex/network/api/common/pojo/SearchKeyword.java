/*
 * SearchKeyword wraps one search term read from the "keyword" key, plus a label and an enabled
 * flag that exist only on the client and change only through setters.
 */
package com.quasavex.network.api.common.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

import com.quasavex.tools.util.JsonUtils;

public class SearchKeyword extends BaseModel {

    /**
     * Starts true for every instance, including those built from JSON.
     */
    private boolean enabled = true;

    @Expose
    @SerializedName("keyword")
    private String keyword;

    public SearchKeyword() {
    }

    public SearchKeyword(JSONObject jo) throws JSONException {
        keyword = JsonUtils.optString(jo, "keyword");
    }

    private String label;

    public String getKeyword() {
        return keyword;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}

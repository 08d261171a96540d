/*
 * Wraps the single string held under the qq key, filled by Gson or by the JSONObject constructor
 * and returned by getQqNumber.
 */
package com.quasavex.network.api.common.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.quasavex.tools.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unlike the other models here, it does not extend BaseModel.
 */
public class QqInfo {
    @Expose
    @SerializedName(value = "qq")
    private String qqNumber;

    public QqInfo() {

    }

    public QqInfo(
            JSONObject obj) throws JSONException {
        qqNumber = JsonUtils.optString(obj, "qq");
    }

    public String getQqNumber() {
        return qqNumber;
    }
}

/*
 * StringValue holds a single string under a "value" key, either passed in directly or read from a
 * JSONObject.
 */
package com.quasavex.network.api.common.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class StringValue extends BaseModel {
    public StringValue() {
    }

    public StringValue(String value) {
        this.value = value;
    }

    public StringValue(JSONObject jo) {
        if (jo.has("value")) {
            // A missing key leaves value null. A JSONException from getString is printed and also
            // leaves it null.
            try {
                value = jo.getString("value");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Expose
    @SerializedName("value")
    private String value;

    public String getValue() {
        return value;
    }
}

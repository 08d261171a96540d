/*
 * VipInfo holds an account's VIP status: a numeric score plus expiry, vip, rights and reminder
 * text. The JSONObject constructor reads each key only when it is present.
 */
package com.quasavex.network.api.common.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class VipInfo extends BaseModel {

    @Expose
    @SerializedName("score")
    private int score;

    @Expose
    @SerializedName("vip_expired_at")
    private String vipExpiredAt;

    @Expose
    @SerializedName("vip")
    private String vip;

    @Expose
    @SerializedName("vip_right")
    private String vipRight;

    @Expose
    @SerializedName("vip_expire_remind")
    private String vipExpireRemind;

    public VipInfo() {
    }

    public VipInfo(JSONObject jo) throws JSONException {
        // Absent keys leave the defaults, 0 or null. A score that getInt cannot read, such as
        // "abc", falls back to 0. A failing getString on the other keys instead throws its
        // JSONException out of the constructor.
        if (jo.has("score")) {
            try {
                score = jo.getInt("score");
            } catch (Exception e) {
                score = 0;
            }
        }
        if (jo.has("vip_expired_at")) {
            vipExpiredAt = jo.getString("vip_expired_at");
        }
        if (jo.has("vip")) {
            vip = jo.getString("vip");
        }
        if (jo.has("vip_right")) {
            vipRight = jo.getString("vip_right");
        }
        if (jo.has("vip_expire_remind")) {
            vipExpireRemind = jo.getString("vip_expire_remind");
        }
    }

    public int getScore() {
        return score;
    }

    public String getVipExpiredAt() {
        return vipExpiredAt;
    }

    public String getVip() {
        return vip;
    }
}

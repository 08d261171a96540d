package com.quasavex.network.api.product;

import com.quasavex.tools.util.JsonUtils;

import org.json.JSONObject;

/**
 * A VIP package: its level, period ("6M", "1Y"), price and original price in cents, and the score
 * it costs when bought with points.
 */
public class Product {
    private final String id;
    private final String name;
    private final String period;
    private final String score;
    private final String channels;
    private final String tags;

    public Product(JSONObject json) {
        id = JsonUtils.optString(json, "id");
        name = JsonUtils.optString(json, "name");
        period = JsonUtils.optString(json, "period");
        score = JsonUtils.optString(json, "score");
        channels = JsonUtils.optString(json, "price");
        tags = JsonUtils.optString(json, "original_price");
    }

    public String getId() {
        return id;
    }

    /** The VIP level, "1" to "3". */
    public String getName() {
        return name;
    }

    public String getPeriod() {
        return period;
    }

    public String getScore() {
        return score;
    }

    /** Price in cents. */
    public String getChannels() {
        return channels;
    }

    /** Original price in cents. */
    public String getTags() {
        return tags;
    }
}

/*
 * Holds a home feed made of featured entries and games. Both lists are read from the featured and
 * games keys of a JSONObject or filled by Gson, and getItems flattens them into one mixed list.
 */
package com.quasavex.network.api.common.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.quasavex.database.download.GameDownloadEntity;
import com.quasavex.tools.util.JsonUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFeed extends BaseModel{
	
    @Expose
    @SerializedName(value = "featured")
    private ArrayList<FeaturedItem> featured;
    @Expose
    @SerializedName(value = "games")
    private ArrayList<GameDownloadEntity> games;

    public HomeFeed() {

    }

    public HomeFeed(JSONObject obj) throws InvocationTargetException,
            NoSuchMethodException, InstantiationException,
            JSONException,
            IllegalAccessException {
        if (obj.has("games")) {
            this.games = JsonUtils.parseList(obj, GameDownloadEntity.class, "games", "game");
        }
        if (obj.has("featured")) {
            this.featured = JsonUtils.parseList(obj, FeaturedItem.class, "featured", "list");
        }
    }

    /**
     * Builds a new list on each call, with all featured entries first and then all games. A
     * missing list is skipped, so with neither key present the result is empty rather than null.
     * Example: 2 featured entries and 3 games give 5 items.
     */
    public List<Object> getItems() {
        List<Object> items = new ArrayList<>();
        if (featured != null) {
            items.addAll(featured);
        }
        if (games != null) {
            items.addAll(games);
        }

        return items;
    }
}

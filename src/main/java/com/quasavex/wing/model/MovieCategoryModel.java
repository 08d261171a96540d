package com.quasavex.wing.model;

import com.quasavex.wing.utils.JsonUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * Movie category data model
 */
public class MovieCategoryModel {

    public String name;
    public String iconUrl;
    public String type;
    public String id;
    public JSONObject itemsJson;
    public String cid;
    public String pid;
    public String arrangement;
    public JSONObject mediaList;

    /**
     * parse the items json to a list
     *
     * @return item list, or null when there is no media list
     */
    public final List parseItems() {
        // Stays null when mediaList is null; otherwise it returns whatever JsonUtils produces.
        List itemsList = null;
        if (mediaList != null) {
            itemsList = JsonUtils.parseMovieDetailList(mediaList);
        }
        return itemsList;
    }
}

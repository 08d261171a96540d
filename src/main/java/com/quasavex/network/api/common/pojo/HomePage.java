/*
 * Holds the home page sections: featured entries, theme topics, categories with their media, and
 * games. These are parsed from a JSONObject or filled by Gson. getItems lays them out as one flat
 * list of mixed objects and inserts placeholder Category objects where the themes and games
 * sections start.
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

public class HomePage extends BaseModel {
    @Expose
    @SerializedName(value = "categories_list")
    private ArrayList<Category> categories;

    @Expose
    @SerializedName(value = "featured")
    private ArrayList<FeaturedItem> featured;

    @Expose
    @SerializedName(value = "games")
    private ArrayList<GameDownloadEntity> games;

    @Expose
    @SerializedName(value = "theme_list")
    private ArrayList<TopicInfo> themes;

    public HomePage() {

    }

    public HomePage(JSONObject obj) throws InvocationTargetException,
            NoSuchMethodException, InstantiationException,
            JSONException,
            IllegalAccessException {
        // Each list is parsed only when its key is present, so an absent section leaves its field
        // null and getItems skips it.
        if (obj.has("themes")) {
            this.themes = JsonUtils.parseList(obj, TopicInfo.class, "themes", "theme");
        }

        if (obj.has("categories")) {
            this.categories = JsonUtils.parseList(obj, Category.class, "categories", "category");
        }
        if (obj.has("games")) {
            this.games = JsonUtils.parseList(obj, GameDownloadEntity.class, "games", "game");
        }
        if (obj.has("featured")) {
            this.featured = JsonUtils.parseList(obj, FeaturedItem.class, "featured", "list");
        }
    }

    public ArrayList<Category> getCategories() {
        return categories;
    }

    /**
     * The order is featured, themes, categories, games, and the featured list goes in as a single
     * element rather than spread out. Example: with featured present, 2 themes, 1 category with 3
     * media and 1 game, the result has 10 items. These are the featured list, marker -1, the 2
     * themes, the category, its 3 media, marker -2 and the game.
     */
    public List<Object> getItems() {
        List<Object> items = new ArrayList<>();
        if (featured != null) {
            items.add(featured);
        }
        //专题板块
        if (themes != null) {
            // The marker is a bare Category whose only set field is the id -1; its name,
            // arrangement and lists stay null.
            Category themeTopCategory = new Category();
            themeTopCategory.setCategoryId("-1");
            items.add(themeTopCategory);

            items.addAll(themes);
        }
        if (categories != null) {
            for (Category cat : categories) {
                items.add(cat);
                // Each category is followed directly by its own media items, so a Category element
                // comes right before the items that belong to it.
                if (cat.getMediaItems() != null) {
                    items.addAll(cat.getMediaItems());
                }
            }
        }
        if (games != null) {
            Category gameTopCategory = new Category();
            // Games get the marker id -2, which keeps this section header distinct from the themes
            // header.
            gameTopCategory.setCategoryId("-2");
            items.add(gameTopCategory);
            items.addAll(games);
        }
        return items;
    }
}

/*
 * Models a category node that can hold child categories and a list of Movie items. It can be
 * filled by Gson, by the explicit constructor or from a JSONObject. The JSON constructor reads
 * sub_list through JsonUtils.parseList with Category.class, pushes its own arrangement down to
 * each child, then parses the media entries as Movie objects. HomePage and AllCategoriesRequest
 * build lists of these, and HomePage also creates bare instances that carry only an id, as section
 * markers.
 */
package com.quasavex.network.api.common.pojo;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.quasavex.tools.enumdefine.ArrangementType;
import com.quasavex.tools.util.JsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class Category extends BaseModel {

    @Expose
    @SerializedName(value = "cid")
    private String categoryId;

    @Expose
    @SerializedName(value = "pid")
    private String parentId;

    @Expose
    @SerializedName(value = "name")
    private String name;

    @Expose
    @SerializedName(value = "arrangement")
    private ArrangementType arrangement;

    @Expose
    @SerializedName(value = "media")
    private ArrayList<Movie> mediaItems;

    @Expose
    @SerializedName(value = "sub_list")
    private ArrayList<Category> subCategories;

    public Category() {

    }

    /**
     * Builds a category without media items; mediaItems stays null until setMediaItems is called.
     */
    @Keep
    public Category(
            String categoryId,
            String parentId,
            String name,
            ArrangementType arrangement,
            ArrayList<Category> subCategories) {
        this.categoryId = categoryId;
        this.parentId = parentId;
        this.name = name;
        this.arrangement = arrangement;
        this.subCategories = subCategories;
    }

    @Keep
    public Category(JSONObject obj) throws Exception {
        this.categoryId = JsonUtils.optString(obj, "cid");
        this.name = JsonUtils.optString(obj, "name");
        this.parentId = JsonUtils.optString(obj, "pid");
        // The arrangement number is an ordinal into ArrangementType.values(): 0 maps to the first
        // constant, and any value at or past the constant count throws
        // ArrayIndexOutOfBoundsException.
        this.arrangement = ArrangementType.values()[JsonUtils.optInt(obj, "arrangement")];
        if (obj.has("sub_list")) {
            this.subCategories = JsonUtils.parseList(obj, Category.class, "sub_list");

            // sub-categories inherit the parent's arrangement
            if (this.subCategories != null) {
                // This loop runs after arrangement has been assigned above, so each child gets the
                // parsed value, replacing any arrangement the child already held.
                for (Category c : this.subCategories) {
                    c.setArrangement(arrangement);
                }
            }
        }

        if (obj.has("media")) {
            // Media entries are read under the media and medium keys. Without a media key,
            // mediaItems stays null, which HomePage.getItems checks before adding them.
            this.mediaItems = JsonUtils.parseList(obj, Movie.class, "media", "medium");
        }
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getName() {
        return name;
    }

    public String getParentId() {
        return parentId;
    }

    public ArrangementType getArrangement() {
        return arrangement;
    }

    public ArrayList<Movie> getMediaItems() {
        return mediaItems;
    }

    public void setMediaItems(ArrayList<Movie> list) {
        mediaItems = list;
    }

    /**
     * A parent category's JSON constructor calls this to push its arrangement onto its children.
     */
    public void setArrangement(ArrangementType arrangement) {
        this.arrangement = arrangement;
    }

    public ArrayList<Category> getSubCategories() {
        return subCategories;
    }
}

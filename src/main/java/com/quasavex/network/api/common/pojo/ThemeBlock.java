/*
 * ThemeBlock pairs one TopicInfo with the Movie list shown under it, and has no setters.
 */
package com.quasavex.network.api.common.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ThemeBlock extends BaseModel {

    public ThemeBlock() {
    }

    public ThemeBlock(TopicInfo theme, ArrayList<Movie> medias) {
        this.theme = theme;
        // Keeps the caller's list itself, so later changes to that list show here.
        this.medias = medias;
    }

    @Expose
    @SerializedName("theme")
    private TopicInfo theme;

    @Expose
    @SerializedName("medias")
    private ArrayList<Movie> medias;

    public TopicInfo getTheme() {
        return theme;
    }

    public ArrayList<Movie> getMedias() {
        return medias;
    }
}

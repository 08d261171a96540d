package com.quasavex.network.api.model;

import com.quasavex.database.download.GameDownloadEntity;
import com.quasavex.network.api.common.pojo.FeaturedItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of the game page: its id and title, the games loaded for it so far and the featured
 * items shown above them.
 */
public class Category2 {
    private String id;
    private String name;
    private List<GameDownloadEntity> channels = new ArrayList<>();
    private List<FeaturedItem> tags = new ArrayList<>();

    public void setIdAndName(int id, String name) {
        this.id = String.valueOf(id);
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<GameDownloadEntity> getChannels() {
        return channels;
    }

    public void setChannels(List<GameDownloadEntity> channels) {
        this.channels = channels;
    }

    public List<FeaturedItem> getTags() {
        return tags;
    }

    public void setTags(List<FeaturedItem> tags) {
        this.tags = tags;
    }
}

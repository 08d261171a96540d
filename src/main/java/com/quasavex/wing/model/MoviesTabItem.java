package com.quasavex.wing.model;

/**
 * A movie category tab, cached in T_CACHE_MOVIE_CATEGORY_TABLE by cid.
 */
public class MoviesTabItem {

    public String cid;
    public String pid;
    public String name;
    public String arrangement;
    public String title;
    public String classifyId;
    public String websiteId;

    public MoviesTabItem() {
    }

    public MoviesTabItem(String cid, String pid, String name, String arrangement) {
        this.cid = cid;
        this.pid = pid;
        this.name = name;
        this.arrangement = arrangement;
    }
}

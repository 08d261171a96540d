package com.quasavex.wing.model;

/** A locally kept play record of a downloaded video, for users who are not logged in. */
public class PlayRecord {
    public String mid;
    public String itemId;
    public String title;
    public String poster;
    public String categoryId;
    public String site;
    public String episodeId;
    public String url;
    public String episodeName;
}

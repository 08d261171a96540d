package com.quasavex.wing.model;

/**
 * One movie download row of the older download table, as the legacy movie screens save and
 * list it.
 */
public class DownloadItem {
    public int missionId;
    public String mid;
    public String itemId;
    /** "1", "2" and "5" are episode series; downloads of those types are grouped by mid. */
    public String type;
    public String title;
    public String url;
    public String poster;
    public String posterUrl;
    public String categoryId;
    public String site;
    public String episodeId;
    public String episodeName;
    public String mediaCode;
    public String provider;
    public String videoFormat;
    public String audioFormat;
    public String chargeType;
    public int duration;
    public int needVip;
    public int mediaFlag;
}

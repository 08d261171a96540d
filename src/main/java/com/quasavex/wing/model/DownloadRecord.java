package com.quasavex.wing.model;

/** One watched video as the legacy history screen plays it and reports it to the server. */
public class DownloadRecord {
    public String mediumId;
    public String mediumItemId;
    public String title;
    /** "pico" plays playUrl directly; other sources resolve it first. */
    public String source;
    public String playUrl;
    public String imageUrl;
    public int duration;
    public int is3D;
    public int is360;
    public int playTime;
    public String watchTime;
    public String extraInfo;
    public String extraDetail;
    public String extraValue;
}

/*
 * Plain public-field holder of strings and two ints; version defaults to 1, isVideo to 0.
 */
package com.quasavex.wing.model;

public class BaseFeatureModel {

    public String title;
    public String description;
    public String iconUrl;
    public String url;
    public int version = 1;
    public String summary;
    public String mgid;
    public String content;
    public String img2;
    public int isVideo;
}

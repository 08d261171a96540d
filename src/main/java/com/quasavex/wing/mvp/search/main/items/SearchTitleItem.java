package com.quasavex.wing.mvp.search.main.items;

/**
 * Section title of the search lists: text with a leading icon, an optional button icon (0 for
 * none) and whether the separator line under it shows.
 */
public class SearchTitleItem {

    private String content;
    private int drawableRes;
    private int functionalIconRes;
    private boolean lineVisible;

    public SearchTitleItem(String content, int drawableRes, int functionalIconRes, boolean lineVisible) {
        this.content = content;
        this.drawableRes = drawableRes;
        this.functionalIconRes = functionalIconRes;
        this.lineVisible = lineVisible;
    }

    public String getContent() {
        return content;
    }

    public int getDrawableRes() {
        return drawableRes;
    }

    public int getFunctionalIconRes() {
        return functionalIconRes;
    }

    public boolean isLineVisible() {
        return lineVisible;
    }
}

/*
 * Holds the text of one search-history entry, which RecordAdapter displays.
 */
package com.quasavex.wing.mvp.search.main.items;

public class RecordItem {

    private String text;

    public RecordItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

}

/*
 * Holds the text that TimeBinder puts into a time row.
 */
package com.quasavex.wing.mvp.message.items;

public class TimeItem {
    private String text;

    public TimeItem(String text){
        this.text = text;
    }

    public String getText() {
        return text;
    }
}

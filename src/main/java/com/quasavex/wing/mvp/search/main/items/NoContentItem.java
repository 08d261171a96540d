/*
 * Carries the search text that the no-result row puts into its message.
 */
package com.quasavex.wing.mvp.search.main.items;

public class NoContentItem {
    public String text;

    public NoContentItem(String text) {
        this.text = text;
    }

    public String getText(){
        return text;

    }

}

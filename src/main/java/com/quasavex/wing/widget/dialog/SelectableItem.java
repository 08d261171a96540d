/*
 * Pairs a title with a checked flag, false when created, for one row of a single-choice list.
 */
package com.quasavex.wing.widget.dialog;

public class SelectableItem {
    public String title;
    public boolean checked;

    public SelectableItem(String title) {
        this.checked = false;
        this.title = title;
    }

    public boolean isChecked() {
        return this.checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getTitle() {
        return this.title;
    }

}

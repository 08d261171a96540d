/*
 * Holds the title, button label and click listener that WarningItemBinder reads; a null title or
 * listener hides the matching view in the row.
 */
package com.quasavex.wing.widget.multitype.warning;

import android.view.View;

public class WarningItem {

    private String title;
    private String buttonText;
    private View.OnClickListener clickListener;

    public String getTitle() {
        return title;
    }

    public String getButtonText() {
        return buttonText;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }
}

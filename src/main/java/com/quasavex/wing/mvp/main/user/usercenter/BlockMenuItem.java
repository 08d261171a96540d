/*
 * Holds the data for one row of a menu block: title and subtitle, start and end icon resource ids,
 * an optional click listener and display flags that MenuItemAdapter reads when it binds the row.
 * The constructor fixes the texts, the start icon and the listener; afterwards only the end icon
 * and the corner mask have setters.
 */
package com.quasavex.wing.mvp.main.user.usercenter;

import android.view.View;

public class BlockMenuItem {

    private String title;

    private String subtitle;

    private int startIcon;

    /**
     * Resource id; 0 means no icon, and the adapter then makes the end icon view invisible.
     */
    private int endIcon;
    private View.OnClickListener clickListener;
    private String strikeText;
    // bitmask of rounded corners, 15 means all four
    private int corners = 15;
    /**
     * 1 shows a red dot badge and 0 hides it; MenuItemAdapter leaves the badge as it was for any
     * other value.
     */
    private int badgeState = 0;
    private boolean compact = false;

    public BlockMenuItem(String title, String subtitle, int startIcon, int endIcon, View.OnClickListener onClickListener) {
        this.title = title;
        this.subtitle = subtitle;
        this.startIcon = startIcon;
        this.endIcon = endIcon;
        this.clickListener = onClickListener;
    }

    public String getTitle() {
        return this.title;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public int getStartIcon() {
        return this.startIcon;
    }

    public int getEndIcon() {
        return this.endIcon;
    }

    public void setEndIcon(int imgRes) {
        this.endIcon = imgRes;
    }

    public int getCorners() {
        return this.corners;
    }

    public void setCorners(int corners) {
        this.corners = corners;
    }

    public View.OnClickListener getClickListener() {
        return this.clickListener;
    }

    public String getStrikeText() {
        return this.strikeText;
    }

    public boolean isCompact() {
        return this.compact;
    }

    public int getBadgeState() {
        return this.badgeState;
    }
}

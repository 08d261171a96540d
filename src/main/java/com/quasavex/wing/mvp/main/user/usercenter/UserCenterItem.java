/*
 * Data for one user center row: title, optional subtitle, summary and struck-through detail texts,
 * start and end icon resource ids, and the display flags that UserCenterHolder.bind reads. The
 * constructor sets the texts, icons, divider flag and corner mask. Every field except the start
 * icon has a setter, and the holder shows any change on its next bind.
 */
package com.quasavex.wing.mvp.main.user.usercenter;

import com.quasavex.network.api.product.Product;

public class UserCenterItem {

    private String title;

    /**
     * Null or empty hides the subtitle line in the row.
     */
    private String subtitle = null;

    private int startIcon;

    private int endIcon;
    private String summary;
    /**
     * A non-null detail is drawn struck through; null clears the text.
     */
    private String detail;
    private boolean compact = false;
    // bitmask of rounded corners, 15 means all four
    private int corners = 15;
    /**
     * 1 shows the red badge and 0 hides it.
     */
    private int badgeState = 0;
    private boolean dividerVisible;
    private Product product;

    public UserCenterItem(String title, String summary, int startIcon, int endIcon, boolean dividerVisible, int corners) {
        this.title = title;
        this.summary = summary;
        this.startIcon = startIcon;
        this.endIcon = endIcon;
        this.dividerVisible = dividerVisible;
        this.corners = corners;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSummary() {
        return this.summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getStartIcon() {
        return this.startIcon;
    }

    public String getDetail() {
        return this.detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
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

    public boolean isCompact() {
        return this.compact;
    }

    public void setCompact(boolean compact) {
        this.compact = compact;
    }

    public int getBadgeState() {
        return this.badgeState;
    }

    public void setBadgeState(int badgeState) {
        this.badgeState = badgeState;
    }

    public boolean isDividerVisible() {
        return this.dividerVisible;
    }

    public void setDividerVisible(boolean dividerVisible) {
        this.dividerVisible = dividerVisible;
    }

    public Product getUser() {
        return this.product;
    }

    public void setUser(Product product) {
        this.product = product;
    }
}

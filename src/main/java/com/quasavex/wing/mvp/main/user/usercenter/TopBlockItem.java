package com.quasavex.wing.mvp.main.user.usercenter;

/**
 * One cell of the top block of the user centre (collection, history, cache, local), shown by
 * TopBlockAdapter.
 */
public class TopBlockItem {

    private String name;

    private int imageRes;

    // bitmask of rounded corners as in UserCenterItem; -1 means none
    private int corners;

    public TopBlockItem(String name, int imageRes, int corners) {
        this.name = name;
        this.imageRes = imageRes;
        this.corners = corners;
    }

    public String getName() {
        return this.name;
    }

    public int getImageRes() {
        return this.imageRes;
    }

    public int getCorners() {
        return this.corners;
    }
}

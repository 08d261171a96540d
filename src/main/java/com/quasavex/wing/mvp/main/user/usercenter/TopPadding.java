/*
 * Carries a top padding, in dp, for the spacer row that EmptyBlockAdapter draws.
 */
package com.quasavex.wing.mvp.main.user.usercenter;

public class TopPadding {

    private int topPadding;

    public TopPadding(int topPadding) {
        this.topPadding = topPadding;
    }

    public TopPadding() {
        // The default is 12 dp.
        this.topPadding = 6 * 2;
    }

    public int getTopPadding() {
        return this.topPadding;
    }
}

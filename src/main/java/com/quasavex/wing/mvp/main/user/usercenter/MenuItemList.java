/*
 * Wraps a list of BlockMenuItem so that a whole block of menu rows binds as one item of the outer
 * list.
 */
package com.quasavex.wing.mvp.main.user.usercenter;

import java.util.List;

public class MenuItemList {

    List<BlockMenuItem> items;

    public MenuItemList(List<BlockMenuItem> items) {
        this.items = items;
    }

    public List<BlockMenuItem> getItems() {
        return this.items;
    }
}

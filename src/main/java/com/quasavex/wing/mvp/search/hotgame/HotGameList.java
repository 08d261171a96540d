/*
 * Holds the HotWord list that HotGameAdapter spreads over its buttons; items stays null until set.
 */
package com.quasavex.wing.mvp.search.hotgame;

import com.quasavex.network.api.common.pojo.HotWord;

import java.util.List;

/**
 * 热门搜索提示列表
 */
public class HotGameList {
    private List<HotWord> items;

    public void setItems(List<HotWord> items) {
        this.items = items;
    }

    public List<HotWord> getItems() {
        return items;
    }
}

package com.quasavex.wing.mvp.moviedetail.adapter;

/**
 * @discription 加载更多的布局
 */
public class ExpandMoreItem {
}

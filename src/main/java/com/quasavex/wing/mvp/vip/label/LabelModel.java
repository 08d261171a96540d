/*
 * Holds one label's text, which LabelBinder shows in a list row.
 */
package com.quasavex.wing.mvp.vip.label;

/**
 * @file 对应条目的实体类
 */

public class LabelModel {

    String text;

    public LabelModel(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

}

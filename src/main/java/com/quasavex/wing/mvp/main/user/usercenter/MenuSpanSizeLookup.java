package com.quasavex.wing.mvp.main.user.usercenter;

import android.support.v7.widget.GridLayoutManager;

import com.quasavex.wing.widget.multitype.PicoMultiTypeView;

public class MenuSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    private PicoMultiTypeView multiTypeView;

    public MenuSpanSizeLookup(PicoMultiTypeView multiTypeView) {
        this.multiTypeView = multiTypeView;
    }

    // top block entries take one column, everything else the whole row of four
    @Override
    public int getSpanSize(int position) {
        // Assumes a GridLayoutManager with four spans. With fewer spans, a span of 4 does not fit
        // in one row.
        return this.multiTypeView.getItem(position) instanceof TopBlockItem ? 1 : 4;
    }
}

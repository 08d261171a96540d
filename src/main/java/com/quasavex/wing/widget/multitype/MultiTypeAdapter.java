package com.quasavex.wing.widget.multitype;

import a.a.a.e;

import java.util.List;

/**
 * 使用{@link e}
 */

public class MultiTypeAdapter extends e {

    public MultiTypeAdapter() {

    }

    /**
     * Hands the given item list to the base adapter; PicoMultiTypeView passes its own contents
     * list.
     */
    public MultiTypeAdapter(List<?> items) {
        super(items);
    }

}

/*
 * Subclass of the library adapter that adds no behaviour; both constructors hand straight through
 * to the library class.
 */
package com.quasavex.wing.widget.multitype;

import java.util.List;

/**
 * 使用{@link me.drakeet.multitype.MultiTypeAdapter}
 */

public class MultiTypeAdapter extends me.drakeet.multitype.MultiTypeAdapter {

    public MultiTypeAdapter() {

    }

    public MultiTypeAdapter(List<?> items) {
        super(items);
    }

}

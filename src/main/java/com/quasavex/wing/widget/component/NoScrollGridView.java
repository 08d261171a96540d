/*
 * A GridView measured tall enough to show every row.
 */
package com.quasavex.wing.widget.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class NoScrollGridView extends GridView {
    public NoScrollGridView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        // Replaces the parent's height spec with an AT_MOST bound larger than any row total, yet
        // small enough to fit a MeasureSpec's size bits.
        heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, heightSpec);
    }
}

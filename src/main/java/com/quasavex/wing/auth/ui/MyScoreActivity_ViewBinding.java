/*
 * Binds MyScoreActivity's layout, score TextView and format string from a source view. unbind
 * nulls the two view fields and throws if called again.
 */
package com.quasavex.wing.auth.ui;

import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quasavex.wing.R;

public class MyScoreActivity_ViewBinding implements Unbinder {
    private MyScoreActivity target;

    public MyScoreActivity_ViewBinding(MyScoreActivity target, View source) {
        this.target = target;
        // Both lookups are required and type-checked, so bind fails at once if the layout lacks
        // either id.
        target.mLinearLayout = Utils.findRequiredViewAsType(source, R.id.my_integral_layout, "field 'mLinearLayout'", LinearLayout.class);
        target.tvScore = Utils.findRequiredViewAsType(source, R.id.current_integral, "field 'tvScore'", TextView.class);

        Resources res = source.getContext().getResources();
        target.scoreFormat = res.getString(R.string.pico_integral_long);
    }

    @Override
    public void unbind() {
        MyScoreActivity target = this.target;
        // A null target means unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLinearLayout = null;
        target.tvScore = null;
    }
}

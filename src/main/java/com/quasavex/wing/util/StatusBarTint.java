package com.quasavex.wing.util;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A view of status-bar height at the top of the activity's decor view, seen through a translucent
 * status bar (the caller sets FLAG_TRANSLUCENT_STATUS). Hidden until enableTint.
 */
public final class StatusBarTint {

    private final View tintView;

    public StatusBarTint(Activity activity) {
        Resources res = activity.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, id > 0 ? res.getDimensionPixelSize(id) : 0);
        params.gravity = Gravity.TOP;
        tintView = new View(activity);
        tintView.setLayoutParams(params);
        tintView.setVisibility(View.GONE);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(tintView);
    }

    public void enableTint() {
        tintView.setVisibility(View.VISIBLE);
    }

    public void setTintResource(int resId) {
        tintView.setBackgroundResource(resId);
    }
}

// Stand-in for the status-bar tint helper library (com.statusbar.tint), which is not available
// here. A small replacement with only the members this app uses.
package com.statusbar.tint;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Puts a coloured view of status-bar height at the top of the activity's decor view, behind a
 * translucent status bar (the caller sets FLAG_TRANSLUCENT_STATUS). The tint is black; its
 * opacity is set with {@link #setTintAlpha}. Hidden until {@link #setStatusBarTintEnabled}.
 */
public class TintManager {

    private final View statusBarTintView;

    public TintManager(Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        statusBarTintView = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity.getResources()));
        params.gravity = Gravity.TOP;
        statusBarTintView.setLayoutParams(params);
        statusBarTintView.setBackgroundColor(Color.BLACK);
        statusBarTintView.setVisibility(View.GONE);
        decorView.addView(statusBarTintView);
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /** @param alpha 0 (transparent) to 1 (opaque) */
    public void setTintAlpha(float alpha) {
        statusBarTintView.setAlpha(alpha);
    }

    private static int getStatusBarHeight(Resources res) {
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}

/*
 * Moves an activity's content root, the first child of android.R.id.content, into a new
 * WrapperLayout that takes its place with the child's original width and height. wrapContent is
 * the Activity entry point and needs setContentView to have run first, so a first child exists.
 */
package com.quasavex.tools.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class ContentViewWrapper {

    public static void wrapContent(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        wrapChild(content);
    }

    public static void wrapChild(ViewGroup content) {
        View child = content.getChildAt(0);
        // The child must leave its parent before addView, since a view can have only one parent.
        // Its layout params are still read afterwards and reused for the wrapper.
        content.removeView(child);
        ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
        WrapperLayout layout = new WrapperLayout(child.getContext());
        layout.addView(child);
        content.addView(layout, new ViewGroup.LayoutParams(layoutParams.width, layoutParams.height));
    }
}

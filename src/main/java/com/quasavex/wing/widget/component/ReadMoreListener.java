/*
 * ExpandTextView calls these on each toggle with the height change in pixels.
 */
package com.quasavex.wing.widget.component;

public interface ReadMoreListener {
    void onExpanded(int height);
    void onCollapsed(int height);
}

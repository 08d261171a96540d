package com.quasavex.wing.widget;

/** Told by BottomTabView which tab was chosen: the tab view's tag, or null for none. */
public interface TabChangeListener {
	void onTabChange(String tag);
}

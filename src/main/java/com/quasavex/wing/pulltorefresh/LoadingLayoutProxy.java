package com.quasavex.wing.pulltorefresh;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Hands one setting to several loading layouts at once (a wrapper's own ones and any its
 * refreshable view shows inside itself).
 */
public class LoadingLayoutProxy {

	private final Set<LoadingLayout> layouts = new LinkedHashSet<LoadingLayout>();

	/** Adds a layout; null is ignored. */
	public final void addLayout(final LoadingLayout layout) {
		if (layout != null) {
			layouts.add(layout);
		}
	}

	/** Key under which the time of the last successful refresh is stored and read. */
	public final void setLastUpdateTimeKey(final String key) {
		for (LoadingLayout layout : layouts) {
			layout.setLastUpdateTimeKey(key);
		}
	}

	/** Label shown when a refresh ends through onRefreshFailed(). */
	public final void setFailLabel(final CharSequence label) {
		for (LoadingLayout layout : layouts) {
			layout.setFailLabel(label);
		}
	}

	final void showFailLabel() {
		for (LoadingLayout layout : layouts) {
			layout.showFailLabel();
		}
	}
}

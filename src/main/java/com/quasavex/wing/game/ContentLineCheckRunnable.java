package com.quasavex.wing.game;

import android.view.View;

/**
 * Runs once the description is laid out: a text longer than the collapsed lines gets the expand
 * control and shows collapsed; a shorter one is shown whole without it.
 */
final class ContentLineCheckRunnable implements Runnable {
	private final GamesDetailActivity activity;

	ContentLineCheckRunnable(GamesDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		int lines = activity.contentText.getLineCount();
		activity.contentText.setMinHeight(0);
		if (lines > activity.expandedMaxLines) {
			activity.contentText.setMaxLines(activity.expanded ? Integer.MAX_VALUE : activity.expandedMaxLines);
			activity.expandLayout.setVisibility(View.VISIBLE);
		} else {
			activity.contentText.setMaxLines(Integer.MAX_VALUE);
			activity.expandLayout.setVisibility(View.GONE);
		}
	}
}

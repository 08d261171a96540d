/*
 * Shows or hides the view with id loading in a TransitionActivity; showLoading posts it through
 * runOnUiThread only after checking that the view exists.
 */
package com.quasavex.wing.mvp.main.user.ui;

import android.view.View;

import com.quasavex.wing.R;

final class TransitionLoadingRunnable implements Runnable {

	private final TransitionActivity activity;
	private final boolean visible;

	private TransitionLoadingRunnable(final TransitionActivity activity,
			final boolean visible) {
		this.activity = activity;
		this.visible = visible;
	}

	public static Runnable create(final TransitionActivity activity,
			final boolean visible) {
		return new TransitionLoadingRunnable(activity, visible);
	}

	@Override
	public void run() {
		// true gives VISIBLE and false gives GONE, so a hidden view frees its layout space.
		final int visibility = this.visible ? View.VISIBLE : View.GONE;
		this.activity.findViewById(R.id.loading).setVisibility(visibility);
	}
}

package com.quasavex.wing.pulltorefresh;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quasavex.wing.R;
import com.quasavex.wing.pulltorefresh.PullToRefreshBase.Mode;

/**
 * The strip shown at a pulled end: a progress spinner, a label telling what releasing does and
 * the time of the last successful refresh.
 */
public class LoadingLayout extends LinearLayout {

	private static final String PREFS_NAME = "pull_to_refresh";

	private final Mode mode;
	private final ProgressBar progress;
	private final TextView label;
	private final TextView lastUpdate;
	private CharSequence failLabel;
	private String lastUpdateTimeKey;
	private boolean viewsShown = true;

	public LoadingLayout(final Context context, final Mode mode) {
		super(context);
		this.mode = mode;
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER);

		progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		addView(progress);

		final LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		final int padding = Math.round(12 * context.getResources().getDisplayMetrics().density);
		texts.setPadding(padding, 0, 0, 0);
		label = new TextView(context);
		label.setTextColor(Color.DKGRAY);
		label.setTextSize(14);
		lastUpdate = new TextView(context);
		lastUpdate.setTextColor(Color.GRAY);
		lastUpdate.setTextSize(12);
		texts.addView(label);
		texts.addView(lastUpdate);
		addView(texts);

		failLabel = context.getString(R.string.pull_to_refresh_failed);
		reset();
	}

	/** Back to the resting look: pull label, no spinner. */
	public final void reset() {
		progress.setVisibility(View.GONE);
		label.setText(mode == Mode.PULL_FROM_START ? R.string.ptr_pull_label : R.string.ptr_pull_end_label);
		showLastUpdate();
	}

	public final void pullToRefresh() {
		label.setText(mode == Mode.PULL_FROM_START ? R.string.ptr_pull_label : R.string.ptr_pull_end_label);
	}

	public final void releaseToRefresh() {
		label.setText(R.string.ptr_release_label);
	}

	/**
	 * @param showLastUpdate whether the last-update line stays in view while refreshing
	 */
	public final void refreshing(final boolean showLastUpdate) {
		progress.setVisibility(View.VISIBLE);
		label.setText(R.string.ptr_refreshing_label);
		lastUpdate.setVisibility(showLastUpdate && lastUpdate.length() > 0 ? View.VISIBLE : View.GONE);
	}

	final void showFailLabel() {
		progress.setVisibility(View.GONE);
		label.setText(failLabel);
	}

	/** Makes the children invisible while this layout keeps its place. */
	public final void hideAllViews() {
		viewsShown = false;
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i).getVisibility() == View.VISIBLE) {
				getChildAt(i).setVisibility(View.INVISIBLE);
			}
		}
	}

	/** Shows again the children hideAllViews() made invisible. */
	public final void showInvisibleViews() {
		viewsShown = true;
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i).getVisibility() == View.INVISIBLE) {
				getChildAt(i).setVisibility(View.VISIBLE);
			}
		}
	}

	final boolean areViewsShown() {
		return viewsShown;
	}

	final void setFailLabel(final CharSequence failLabel) {
		this.failLabel = failLabel;
	}

	/** Keys the stored last-update time, so each screen keeps its own. */
	final void setLastUpdateTimeKey(final String key) {
		lastUpdateTimeKey = key;
		showLastUpdate();
	}

	/** Stores now as the last-update time under the key, if one was set. */
	final void saveUpdateTime() {
		if (lastUpdateTimeKey != null) {
			prefs().edit().putLong(lastUpdateTimeKey, System.currentTimeMillis()).apply();
		}
	}

	private void showLastUpdate() {
		final long time = lastUpdateTimeKey == null ? 0 : prefs().getLong(lastUpdateTimeKey, 0);
		if (time == 0) {
			lastUpdate.setText(null);
			lastUpdate.setVisibility(View.GONE);
		} else {
			lastUpdate.setText(getContext().getString(R.string.view_pull_last_update)
					+ DateUtils.formatDateTime(getContext(), time, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE));
			lastUpdate.setVisibility(View.VISIBLE);
		}
	}

	private SharedPreferences prefs() {
		return getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}

package com.quasavex.wing.game;

import android.widget.SeekBar;

/**
 * Dragging the video seek bar moves the playback to the chosen place.
 */
final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
	private final GamesDetailActivity activity;

	SeekBarListener(GamesDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (activity.mediaPlayer != null) {
			activity.mediaPlayer.seekTo(seekBar.getProgress());
		}
	}
}

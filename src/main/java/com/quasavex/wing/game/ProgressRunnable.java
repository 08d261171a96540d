package com.quasavex.wing.game;

/**
 * Moves the video seek bar with the playback every half second while the video plays.
 */
final class ProgressRunnable implements Runnable {
	private final GamesDetailActivity activity;

	ProgressRunnable(GamesDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		while (activity.progressUpdating && activity.mediaPlayer != null) {
			try {
				if (activity.mediaPlayer.isPlaying()) {
					activity.seekBar.setProgress(activity.mediaPlayer.getCurrentPosition());
				}
				Thread.sleep(500);
			} catch (InterruptedException | IllegalStateException e) {
				return;
			}
		}
	}
}

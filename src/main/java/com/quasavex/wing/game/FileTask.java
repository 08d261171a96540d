package com.quasavex.wing.game;

/**
 * Deletes a game's file (a finished download) for the page, which then refreshes its list.
 */
final class FileTask implements Runnable {
	private final GamesSubFragment fragment;
	private final String path;
	private final String gameId;

	FileTask(GamesSubFragment fragment, String path, String gameId) {
		this.fragment = fragment;
		this.path = path;
		this.gameId = gameId;
	}

	@Override
	public void run() {
		fragment.deleteGameFile(path, gameId);
	}
}

package com.quasavex.wing.game;

/**
 * Starts the carousel's own scrolling once the list has come to rest.
 */
final class AutoScrollTask implements Runnable {
	private final GamesSubFragment fragment;

	AutoScrollTask(GamesSubFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if ("0".equals(fragment.categoryId) && fragment.carouselPager != null) {
			fragment.carouselPager.startAutoScroll();
		}
	}
}

package com.quasavex.wing.game;

import com.quasavex.wing.widget.GamesPopupWindow$OnGamesPopupWindowClickListener;

/**
 * Relays a tab choice from the popup to the fragment.
 */
class GamesFragment$1 implements GamesPopupWindow$OnGamesPopupWindowClickListener {
	final GamesFragment fragment;
	
	GamesFragment$1(GamesFragment gamesFragment) {
		fragment = gamesFragment;
	}

	@Override
	public final void onTabSelected(String tabDisplay, String tabId) {
		// selectTab may overwrite this with the tab's id when the tab has games.
		fragment.titleText.setText(tabDisplay);
		this.fragment.selectTab(tabId);
	}
}

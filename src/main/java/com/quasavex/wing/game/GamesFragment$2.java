package com.quasavex.wing.game;

import android.view.View;
import android.widget.PopupWindow;

import com.quasavex.wing.R;

/**
 * Undoes the open state that onClick sets when the popup is shown.
 */
class GamesFragment$2 implements PopupWindow.OnDismissListener {
	final GamesFragment fragment;
	
	GamesFragment$2(GamesFragment gamesFragment) {
		fragment = gamesFragment;
	}

	@Override
	public void onDismiss() {
		// Restores the collapsed arrow and hides the dark overlay.
		fragment.titleImage.setImageResource(R.drawable.games_main_sort_stop);
		fragment.overlayImage.setVisibility(View.GONE);
	}
}

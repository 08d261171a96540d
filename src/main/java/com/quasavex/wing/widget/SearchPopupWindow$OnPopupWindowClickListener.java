package com.quasavex.wing.widget;

public interface SearchPopupWindow$OnPopupWindowClickListener{
	/**
	 * position is 0 for movies and 1 for games.
	 */
	void onTypeSelected(int position);
}

package com.quasavex.wing.widget;

public interface MoviesPopupWindow$OnMoviesPopupWindowClickListener
{
	
	/**
	 * The three values come from the item's name, classifyId and websiteId.
	 */
	void onTabSelected(String tabName, String id, String website_id);
}

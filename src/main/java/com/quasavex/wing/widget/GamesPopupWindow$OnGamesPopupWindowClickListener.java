package com.quasavex.wing.widget;

public interface GamesPopupWindow$OnGamesPopupWindowClickListener
{

	/**
	 * tabName gets the item's id and tagName its name, in that order.
	 */
	public abstract void onTabSelected(String tabName, String tagName);
}

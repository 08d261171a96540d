package com.quasavex.wing.widget;

import android.animation.Animator;

import com.quasavex.wing.model.GamesTabItem;

/**
 * Reports the chosen tab only when the slide ends; a cancelled animation also ends, so it reports
 * too.
 */
class GamesPopupWindow$1$1 implements android.animation.Animator.AnimatorListener
{
	final GamesPopupWindow$1 clickListener;

	public void onAnimationCancel(Animator animator)
	{
	}

	public void onAnimationEnd(Animator animator)
	{
		// Passes the item's id, then its name. listener must be non-null.
		clickListener.window.listener.onTabSelected(((GamesTabItem)clickListener.window.tabItems.get(clickListener.position)).id, ((GamesTabItem)clickListener.window.tabItems.get(clickListener.position)).name);
		clickListener.window.dismiss();
	}

	public void onAnimationRepeat(Animator animator)
	{
	}

	public void onAnimationStart(Animator animator)
	{
	}

	GamesPopupWindow$1$1(GamesPopupWindow$1 clickListener)
	{
		this.clickListener = clickListener;
	}
}

package com.quasavex.wing.widget;

import android.animation.Animator;

import com.quasavex.wing.model.MoviesTabItem;

/**
 * Reports the chosen tab once the slide ends, whether it finished or was cancelled.
 */
class MoviesPopupWindow$1$1 implements android.animation.Animator.AnimatorListener
{
	final MoviesPopupWindow$1 clickListener;
	
	public void onAnimationCancel(Animator animator)
	{
	}
	
	public void onAnimationEnd(Animator animator)
	{
		// Argument order is name, classifyId, websiteId. listener must be non-null.
		clickListener.window.listener.onTabSelected(((MoviesTabItem)clickListener.window.tabItems.get(clickListener.position)).name, ((MoviesTabItem)clickListener.window.tabItems.get(clickListener.position)).classifyId, ((MoviesTabItem)clickListener.window.tabItems.get(clickListener.position)).websiteId);
		clickListener.window.dismiss();
		
	}
	
	public void onAnimationRepeat(Animator animator)
	{
	}
	
	public void onAnimationStart(Animator animator)
	{
	}
	
	MoviesPopupWindow$1$1(MoviesPopupWindow$1 clickListener)
	{
		this.clickListener = clickListener;
	}
}

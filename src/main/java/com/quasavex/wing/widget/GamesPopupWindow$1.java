package com.quasavex.wing.widget;

import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.TextView;

import com.quasavex.wing.R;

/**
 * Handles a tap on one tab: it highlights the tab, slides the line and swaps the stored selection.
 */
class GamesPopupWindow$1
	implements android.view.View.OnClickListener
{
	final GamesPopupWindow window;
	final int position;
	
	public void onClick(View view)
	{
		
		TextView currentTextView = (TextView)view;
		((TextView)view).setTextColor(-1);
		// Absolute target, not relative: tab 2 at density 2 moves to 2 * 100 = 200 px.
		ObjectAnimator animator = ObjectAnimator.ofFloat(window.lineView, "translationX", new float[] {
			position * GamesPopupWindow.dpToPx(window.context, 50)
		});
		animator.addListener(new GamesPopupWindow$1$1(this));
		animator.setDuration(300L).start(); 
		// Read before the put below, so this is the previous selection.
		TextView prevTextView = (TextView)window.selectedTabs.get(Boolean.valueOf(true));
		// When the same tab is tapped again, its colour is left white.
		if(prevTextView != currentTextView)
			prevTextView.setTextColor(window.context.getResources().getColor(R.color.line_color));
		window.selectedTabs.put(Boolean.valueOf(true), currentTextView);
	}

	GamesPopupWindow$1(GamesPopupWindow window, int i)
	{
		super();

		this.window = window;
		position = i;
	}
}

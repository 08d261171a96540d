package com.quasavex.wing.widget;

import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.TextView;

import com.quasavex.wing.R;

import com.quasavex.wing.utils.Utils;

/**
 * Tap handler for one movie tab. The colour swap happens at once; the report to the listener waits
 * for the 300 ms slide.
 */
class MoviesPopupWindow$1
	implements android.view.View.OnClickListener
{
	final MoviesPopupWindow window;
	final int position;
	
	public void onClick(View view)
	{
		
		TextView currentTextView = (TextView)view;
		((TextView)view).setTextColor(-1);
		// Absolute target: position times 50 dp, the same step selectTab uses.
		ObjectAnimator animator = ObjectAnimator.ofFloat(window.lineView, "translationX", new float[] {
			position * Utils.dpToPx(window.context, 50)
		});
		animator.addListener(new MoviesPopupWindow$1$1(this));
		animator.setDuration(300L).start(); 
		// Read before the put below, so this holds the old selection.
		TextView prevTextView = (TextView)window.selectedTabs.get(Boolean.valueOf(true));
		if(prevTextView != currentTextView)
			prevTextView.setTextColor(window.context.getResources().getColor(R.color.line_color));
		window.selectedTabs.put(Boolean.valueOf(true), currentTextView);
	}
	
	MoviesPopupWindow$1(MoviesPopupWindow window, int i)
	{
		super();
		
		this.window = window;
		position = i;
	}
}

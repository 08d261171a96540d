package com.quasavex.wing.movie;

import android.widget.PopupWindow;

import com.quasavex.wing.R;

/** The title's type popup closed: the title shows the folded arrow again. */
class PopupDismissListener implements PopupWindow.OnDismissListener
{

	private final SearchActivity activity;

	PopupDismissListener(SearchActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onDismiss()
	{
		activity.titleText.setBackgroundResource(R.drawable.movies_main_sort_stop);
	}
}

package com.quasavex.wing.movie;

import com.quasavex.wing.R;
import com.quasavex.wing.game.GamesSeachFragment;
import com.quasavex.wing.widget.SearchPopupWindow;

/** The type chosen in the title's popup: 0 shows the movie search, 1 the game search. */
class SortPopupItemClickListener implements SearchPopupWindow.OnPopupWindowClickListener
{

	private final SearchActivity activity;

	SortPopupItemClickListener(SearchActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onTypeSelected(int position)
	{
		activity.searchType = position;
		if (position == 0)
		{
			activity.titleText.setText(R.string.movie2d_home_movie);
			SearchActivity.switchContentFragment(activity, MoviesSearchFragment.class);
		} else
		{
			activity.titleText.setText(R.string.movie2d_home_game);
			SearchActivity.switchContentFragment(activity, GamesSeachFragment.class);
		}
	}
}

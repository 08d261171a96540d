package com.quasavex.wing.movie;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/** The keyboard's search key: searches the typed text on the page shown (movies or games). */
class EditorActionListener implements TextView.OnEditorActionListener
{

	private final SearchActivity activity;

	EditorActionListener(SearchActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		if (actionId != EditorInfo.IME_ACTION_SEARCH)
		{
			return false;
		}
		String keyword = v.getText().toString().trim();
		if (!TextUtils.isEmpty(keyword))
		{
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(
					Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			search(activity, keyword);
		}
		return true;
	}

	/**
	 * Hides the suggestions and hands the keyword to the page shown; a movie keyword also goes
	 * into the search history.
	 */
	static void search(SearchActivity activity, String keyword)
	{
		activity.mIsSearch = true;
		activity.mKeywordListView.setVisibility(View.GONE);
		activity.mContentLayout.setVisibility(View.VISIBLE);
		if (activity.searchType == 0)
		{
			SearchActivity.saveSearchHistory(activity, keyword);
			if (activity.movieListener != null)
			{
				activity.movieListener.onLifeCycleDataTransfer(keyword);
			}
		} else if (activity.gameListener != null)
		{
			activity.gameListener.onSearchTextChanged(keyword);
		}
	}
}

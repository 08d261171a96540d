package com.quasavex.wing.movie;

import android.view.View;
import android.widget.AdapterView;

/** A suggested keyword tapped: searches it. */
class KeywordItemClickListener implements AdapterView.OnItemClickListener
{

	private final SearchActivity activity;

	KeywordItemClickListener(SearchActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		EditorActionListener.search(activity, (String) activity.filteredKeywords.get(position));
	}
}

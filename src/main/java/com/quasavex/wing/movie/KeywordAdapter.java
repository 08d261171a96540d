package com.quasavex.wing.movie;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quasavex.wing.R;
import com.quasavex.wing.widget.ColorChangeTextView;

/** The suggested keywords of the search host (filteredKeywords), the typed text marked in each. */
class KeywordAdapter extends BaseAdapter
{

	private final SearchActivity activity;

	KeywordAdapter(SearchActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public int getCount()
	{
		return activity.filteredKeywords.size();
	}

	@Override
	public Object getItem(int position)
	{
		return activity.filteredKeywords.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = LayoutInflater.from(activity).inflate(R.layout.search_item_keyword_much_view,
					parent, false);
		}
		ColorChangeTextView text = (ColorChangeTextView) convertView.findViewById(R.id.keyword_much_text);
		text.highlightText((String) getItem(position), activity.mEditText.getText().toString(),
				activity.getResources().getColor(R.color.default_orange));
		return convertView;
	}
}

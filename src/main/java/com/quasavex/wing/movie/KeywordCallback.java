package com.quasavex.wing.movie;

import android.text.TextUtils;
import android.view.View;

import com.quasavex.unitylib.web.ICallBack;
import com.quasavex.wing.utils.JsonUtils;

import java.util.Iterator;

/**
 * Takes the keywords the server suggests for the typed text and lists those the text is part of;
 * after a search has been sent, or once the field is empty, the list stays hidden.
 */
class KeywordCallback implements ICallBack
{

	private final SearchActivity activity;

	KeywordCallback(SearchActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onResult(String interfaceName, boolean isSuccess, int value, String response)
	{
		String text = activity.mEditText.getText().toString();
		if (!isSuccess || activity.mIsSearch || TextUtils.isEmpty(text))
		{
			return;
		}
		activity.keywords = JsonUtils.parseKeywords(response);
		activity.filteredKeywords.clear();
		for (Iterator i = activity.keywords.iterator(); i.hasNext(); )
		{
			String keyword = (String) i.next();
			if (keyword.contains(text))
			{
				activity.filteredKeywords.add(keyword);
			}
		}
		if (activity.keywordAdapter == null)
		{
			activity.keywordAdapter = new KeywordAdapter(activity);
			activity.mKeywordListView.setAdapter(activity.keywordAdapter);
		}
		activity.keywordAdapter.notifyDataSetChanged();
		if (!activity.filteredKeywords.isEmpty())
		{
			activity.mContentLayout.setVisibility(View.GONE);
			activity.mKeywordListView.setVisibility(View.VISIBLE);
		}
	}
}

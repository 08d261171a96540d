/*
 * Shows text in this TextView with every non-overlapping occurrence of a keyword colored, by first
 * collecting the match offsets and then putting a color span over each one.
 */
package com.quasavex.wing.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ChangeColorTextView extends TextView 
{
	public ChangeColorTextView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}

	public final void setHighlightText(String text, String keywords, int color)
	{
		if (TextUtils.isEmpty(keywords)) 
		{
			setText(text);
			return;
		}
		final List<Integer> indicesList = new ArrayList<Integer>();
		String textStr = text;
		int begin = 0;
		int keywordsLen = keywords.length();
		while (true) {
			// Searches only the text after the last match, and begin keeps the absolute offset.
			// For "abab" and "ab", offsets 0 and 2 are recorded, then the remaining text is empty
			// and the loop stops.
			int index = textStr.indexOf(keywords);
			if (index == -1) {
				break;
			}
			begin = begin + index;
			indicesList.add(begin);
			begin = begin + keywordsLen;
			textStr = text.substring(begin);
		}

		SpannableStringBuilder style = new SpannableStringBuilder(text);

		for (Integer start : indicesList) 
		{
			style.setSpan(new ForegroundColorSpan(color), start,
					start + keywordsLen,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		setText(style);
	}
}

/*
 * Turns one Movie field into a label/value pair for a detail row. The int key is a string resource
 * id: getKey resolves it to the label, and getValue switches on it to choose and format the
 * matching movie field each time it is called.
 */
package com.quasavex.wing.mvp.moviedetail.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.quasavex.network.api.common.pojo.Movie;
import com.quasavex.tools.CollectionUtils;
import com.quasavex.wing.R;
import com.quasavex.wing.mvp.main.home.HomeLabels;

public class BaseInfoItem {

	private Context context;
	private Movie movie;
	private int key;
	private String value;

	public BaseInfoItem(Context context, int title, Movie movie) {
		this.context = context;
		this.movie = movie;
		this.key = title;
	}

	public String getValue() {
		// The field value is assigned only inside the five cases, so a key outside them returns
		// null. For the total, a getTotal() of 12 gives "12" followed by the suffix string.
		switch (key) {
			case R.string.movies_detail_item_text_actor:
				value = TextUtils.isEmpty(movie.getActor()) ? context.getString(R.string.unify_text_unknown) : String.valueOf(movie.getActor());
				break;
			case R.string.movies_detail_item_text_duration:
				value = CollectionUtils.formatDuration(movie.getDuration());
				break;
			case R.string.movies_detail_item_text_provider:
				value = context.getString(HomeLabels.getLabelRes(movie.getProvider()));
				break;
			case R.string.movies_detail_item_text_pubdate:
				value = movie.getPubDate();
				break;
			case R.string.movies_detail_item_text_total:
				value = movie.getTotal() + context.getString(R.string.movies_detail_item_text_ji);
				break;
			default:
				break;
		}
		return value;
	}

	public String getKey() {
		return context.getString(key);
	}
}

/*
 * Shows the movie title row. onCreateViewHolder inflates the title layout and caches its two text
 * views in a TitleViewHolder, and onBindViewHolder fills them from a MovieTitleInfo.
 */
package com.quasavex.wing.mvp.moviedetail.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quasavex.wing.R;
import com.quasavex.wing.widget.multitype.ItemBinder;

public class TitleAdapter extends ItemBinder<MovieTitleInfo, TitleAdapter.TitleViewHolder> {

	public TitleAdapter(Context context) {
		super(context);
	}

	@Override
	protected TitleViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
		View root = inflater.inflate(R.layout.item_movies_details_title_view, parent, false);
		return new TitleViewHolder(root);
	}

	@Override
	protected void onBindViewHolder(TitleViewHolder holder, MovieTitleInfo item) {
		holder.titleText.setText(item.getTitle());
		// getScore already returns a String. The TextView therefore gets text rather than an int,
		// which setText would treat as a resource id.
		holder.scoreText.setText(item.getScore());
	}

	static class TitleViewHolder extends RecyclerView.ViewHolder {

		private TextView titleText;
		private TextView scoreText;

		TitleViewHolder(View itemView) {
			super(itemView);
			titleText = (TextView) itemView.findViewById(R.id.titleText);
			scoreText = (TextView) itemView.findViewById(R.id.scoreText);
		}
	}
}

package com.quasavex.wing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quasavex.wing.R;
import com.quasavex.wing.model.MovieDetail;
import com.quasavex.wing.utils.Utils;

import java.util.List;

/**
 * Grid cells of featured movies: image, labels, title and introduction of each MovieDetail in
 * items.
 */
public class FeaturedMovieAdapter extends BaseAdapter {

	public List items;
	private final Context context;

	public FeaturedMovieAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.home_item_featured_movie, parent, false);
		}
		MovieDetail movie = (MovieDetail) items.get(position);
		Glide.with(context).load(movie.imageUrl).into((ImageView) convertView.findViewById(R.id.home_item_movie_image));
		Utils.setLabelImage((ImageView) convertView.findViewById(R.id.home_item_movie_left_top_image_view), movie);
		Utils.setDimensionLabel((TextView) convertView.findViewById(R.id.home_item_movie_label_type_text), movie);
		Utils.setDefinitionLabel((TextView) convertView.findViewById(R.id.movie_label_resolution), movie);
		((TextView) convertView.findViewById(R.id.home_item_movie_view_title)).setText(movie.title);
		((TextView) convertView.findViewById(R.id.home_item_movie_introduction_text)).setText(movie.introduction);
		return convertView;
	}
}

/*
 * Shows each movie category as a row with its name and a grid of its movies. A tap on a grid item
 * opens MoviesDetailActivity with that movie's mid. A tap on a row's header layout sends the row's
 * category to the host QuasaVexMainActivity. Each row's ViewHolder is the tag of both the row and
 * its header, so a click finds its own category.
 */
package com.quasavex.wing.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.quasavex.wing.R;
import com.quasavex.wing.model.MovieCategoryModel;
import com.quasavex.wing.model.MovieDetail;
import com.quasavex.wing.movie.MoviesDetailActivity;
import com.quasavex.wing.startup.QuasaVexMainActivity;
import com.quasavex.wing.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ListViewAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Raw list of MovieCategoryModel objects; null is allowed and reads as an empty list.
	 */
	private ArrayList movieCategories;
	private Context context;
	private FeaturedMovieAdapter featuredAdapter;
	private ViewHolder viewHolder;

	public ListViewAdapter(ArrayList movieCategories, Context ctx) {
		this.movieCategories = movieCategories;
		this.context = ctx;
	}

	@Override
	public int getCount() {
		return movieCategories == null ? 0 : movieCategories.size();
	}

	@Override
	public Object getItem(int position) {
		return movieCategories == null ? null : movieCategories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		private ViewHolder(){}
		TextView levelText;
		GridView gridView;
		View layoutView;
		MovieCategoryModel category;
		List movies;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This field holds the holder of the row bound most recently. onClick reads it.
		viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				// Inflated with no parent, so the root's layout_ attributes are not applied; the
				// holder is attached as a tag for reuse.
				convertView = LayoutInflater.from(context).inflate(R.layout.home_fragment_movie_medialist_item, null);
				viewHolder.gridView = (GridView) convertView.findViewById(R.id.gv_movies);
				viewHolder.layoutView = convertView.findViewById(R.id.home_movie_layout);
				viewHolder.levelText = (TextView) convertView.findViewById(R.id.movie_level);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder)convertView.getTag();
			}

			if (movieCategories != null) {
				if (viewHolder.levelText != null) {
					viewHolder.levelText.setText(((MovieCategoryModel)movieCategories.get(position)).name);
				}
				if (viewHolder.gridView != null) {
					// Items are parsed again and a new adapter is built on every bind, so a
					// recycled row shows the current category's movies.
					viewHolder.movies = ((MovieCategoryModel)movieCategories.get(position)).parseItems();
					featuredAdapter = new FeaturedMovieAdapter(context);
					featuredAdapter.items = viewHolder.movies;
					viewHolder.gridView.setAdapter(featuredAdapter);
					viewHolder.gridView.setOnItemClickListener(this);
					viewHolder.category = (MovieCategoryModel)movieCategories.get(position);
					viewHolder.layoutView.setOnClickListener(this);
					// onClick reads the holder from this tag, so it gets the category of the
					// tapped row rather than that of the row bound last.
					viewHolder.layoutView.setTag(viewHolder);
					Utils.setGridViewHeightBasedOnChildren(viewHolder.gridView);
				}
			}
		return convertView;
	}

	// 根据movieid查看详情
	public void onItemClick(AdapterView<?> list, View convertView, int position, long id) {
			// The item comes from the tapped grid's adapter and must be a MovieDetail, or the cast
			// throws ClassCastException.
			final MovieDetail movie = (MovieDetail) list.getItemAtPosition(position);
			if (movie != null) {
				String mid = movie.mid;
				Intent intent2 = new Intent(context, MoviesDetailActivity.class);
				intent2.putExtra("mid", mid);
				context.startActivity(intent2);
			}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.home_movie_layout) {
			// This null check reads the field of the row bound last, while the category comes from
			// the tag of the tapped view.
			if (viewHolder.layoutView != null) {
				ViewHolder holder = (ViewHolder)v.getTag();
				// msg.obj carries the clicked category. context must be a QuasaVexMainActivity, or
				// the cast below throws ClassCastException.
				Message msg = new Message();
				msg.what = 102;
				msg.obj = holder.category;
				((QuasaVexMainActivity)context).onCommandListener(0, msg);
			}
		}
	}
}

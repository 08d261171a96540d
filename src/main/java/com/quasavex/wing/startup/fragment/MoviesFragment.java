package com.quasavex.wing.startup.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import java.util.List;

import com.quasavex.wing.R;
import com.quasavex.wing.adapter.FeaturedMovieAdapter;
import com.quasavex.wing.model.MovieCategoryModel;
import com.quasavex.wing.model.MovieDetail;
import com.quasavex.wing.model.MoviesTabItem;
import com.quasavex.wing.movie.MoviesDetailActivity;
import com.quasavex.wing.startup.tabfragment.BaseFragment;

/**
 * Movies tab of the old main screen. The home page opens it on one category with command 102,
 * whose message carries that category: a MovieCategoryModel with its films (a category row's
 * "more") or a MoviesTabItem (the static home page). A tapped film opens its detail.
 */
public class MoviesFragment extends BaseFragment {
	private TextView categoryText;
	private FeaturedMovieAdapter moviesAdapter;
	private String categoryName;
	private List movies;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.movies_tab_fragment, container, false);
		bindViews(rootView, R.string.movies_tab_title);
		categoryText = (TextView) rootView.findViewById(R.id.movies_tab_category);
		moviesAdapter = new FeaturedMovieAdapter(getActivity());
		GridView grid = (GridView) rootView.findViewById(R.id.movies_tab_grid);
		grid.setAdapter(moviesAdapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), MoviesDetailActivity.class);
				intent.putExtra("mid", ((MovieDetail) parent.getItemAtPosition(position)).mid);
				startActivity(intent);
			}
		});
		showCategory();
		return rootView;
	}

	/** Command 102 selects the category in msg.obj; the page may not have its view yet. */
	public void handleCommand(Message msg) {
		if (msg.what == 102 && msg.obj instanceof MoviesTabItem) {
			MoviesTabItem item = (MoviesTabItem) msg.obj;
			categoryName = item.title != null ? item.title : item.name;
			movies = null;
		} else if (msg.what == 102 && msg.obj instanceof MovieCategoryModel) {
			categoryName = ((MovieCategoryModel) msg.obj).name;
			movies = ((MovieCategoryModel) msg.obj).parseItems();
		}
		showCategory();
	}

	private void showCategory() {
		if (categoryText != null) {
			categoryText.setText(categoryName);
			moviesAdapter.items = movies;
			moviesAdapter.notifyDataSetChanged();
		}
	}
}
